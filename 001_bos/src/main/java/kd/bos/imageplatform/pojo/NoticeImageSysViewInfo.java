/*
 * Carries an image bar code, the viewer and display options to an adapter's viewPhoto.
 * ImageServiceImpl.viewPhoto fills in the bar code, viewer id and viewer name.
 */
package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：查看影像
 */
public class NoticeImageSysViewInfo {

	private String barCode;

	private String viewPersonId;

	private String viewPersonName;

	/**
	 * The boolean options read false unless assigned.
	 */
	private boolean allowShowAnnotation;

	private boolean allowHideMask;

	private boolean allowEditAnnotationMask;

	private String language;

	private boolean allowRescan;

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getViewPersonId() {
		return viewPersonId;
	}

	public void setViewPersonId(String viewPersonId) {
		this.viewPersonId = viewPersonId;
	}

	public String getViewPersonName() {
		return viewPersonName;
	}

	public void setViewPersonName(String viewPersonName) {
		this.viewPersonName = viewPersonName;
	}

	public boolean isAllowShowAnnotation() {
		return allowShowAnnotation;
	}

	public boolean isAllowHideMask() {
		return allowHideMask;
	}

	public boolean isAllowEditAnnotationMask() {
		return allowEditAnnotationMask;
	}

	public String getLanguage() {
		return language;
	}

	public boolean isAllowRescan() {
		return allowRescan;
	}
}
