/*
 * Carries the image bar code, the user sending the image back and the reason to an adapter's
 * rescan; toString prints all three fields.
 */
package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：退回重扫
 */
public class NoticeImageSys2RescanInfo {

	/**
	 * ImageServiceImpl.imageRscan sets this from the image number and rescanPerson from the user
	 * id.
	 */
	private String barCode;

	private String rescanPerson;

	private String rescanMessage;

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getRescanPerson() {
		return rescanPerson;
	}

	public void setRescanPerson(String rescanPerson) {
		this.rescanPerson = rescanPerson;
	}

	public String getRescanMessage() {
		return rescanMessage;
	}

	public void setRescanMessage(String rescanMessage) {
		this.rescanMessage = rescanMessage;
	}

	@Override
	public String toString() {
		return "NoticeImageSys2RescanInfo{" + "barCode=" + barCode + ", rescanPerson=" + rescanPerson + ", rescanMessage=" + rescanMessage + "}";
	}
}
