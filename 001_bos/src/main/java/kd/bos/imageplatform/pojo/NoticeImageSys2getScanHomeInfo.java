/*
 * Carries the scanning user, scan location, three annotation and mask flags, and a language to an
 * adapter's getScanHomeUrl. ImageServiceImpl.getScanHomeUrl copies its arguments into it one to
 * one.
 */
package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：获取扫描首页地址
 */
public class NoticeImageSys2getScanHomeInfo {

	/**
	 * Id of the scanning user, taken straight from the caller's personId.
	 */
	private String personId;

	private String scanLocation;

	/**
	 * The boolean options default to false when not set.
	 */
	private boolean allowShowAnnotation;

	private boolean allowHideMask;

	private boolean allowEditAnnotationMask;

	/**
	 * Language passed through unchanged to the adapter.
	 */
	private String language;

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getScanLocation() {
		return scanLocation;
	}

	public void setScanLocation(String scanLocation) {
		this.scanLocation = scanLocation;
	}

	public boolean isAllowShowAnnotation() {
		return allowShowAnnotation;
	}

	public void setAllowShowAnnotation(boolean allowShowAnnotation) {
		this.allowShowAnnotation = allowShowAnnotation;
	}

	public boolean isAllowHideMask() {
		return allowHideMask;
	}

	public void setAllowHideMask(boolean allowHideMask) {
		this.allowHideMask = allowHideMask;
	}

	public boolean isAllowEditAnnotationMask() {
		return allowEditAnnotationMask;
	}

	public void setAllowEditAnnotationMask(boolean allowEditAnnotationMask) {
		this.allowEditAnnotationMask = allowEditAnnotationMask;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
