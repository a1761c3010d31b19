/*
 * Carries the bar code, the cancelling user and a message to an adapter's cancelRescan; toString
 * prints all three.
 */
package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：取消退回重扫
 */
public class NoticeImageSysCancelRescanInfo {

	/**
	 * Image number whose send-back is being cancelled.
	 */
	private String barCode;

	private String cancelUser;

	private String cancelMessage;

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getCancelUser() {
		return cancelUser;
	}

	public void setCancelUser(String cancelUser) {
		this.cancelUser = cancelUser;
	}

	public void setCancelMessage(String cancelMessage) {
		this.cancelMessage = cancelMessage;
	}

	@Override
	public String toString() {
		return "NoticeImageSysCancelRescanInfo{" + "barCode=" + barCode + ", cancelUser=" + cancelUser + ", cancelMessage=" + cancelMessage + "}";
	}
}
