/*
 * Carries the image number that an adapter's destroyImage should remove.
 */
package kd.bos.imageplatform.pojo;

/**
 * 通知影像系统：销毁影像
 */
public class NoticeImageSysDestroyInfo {

	private String imageNo;

	public String getImageNo() {
		return imageNo;
	}

	public void setImageNo(String imageNo) {
		this.imageNo = imageNo;
	}
}
