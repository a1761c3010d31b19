/*
 * Holds one string constant per ImageSysService operation. Each value is exactly the corresponding
 * method name, so an operation can be identified by a plain string.
 */
package kd.bos.image.common;

public class ImageApiConstant {
	// 创建影像
	public static final String METHOD_CREATEIMAGENO = "createImageNo";
	// 删除影像
	public static final String METHOD_DELETEIMAGENO = "deleteImageNo";
	// 查看影像
	public static final String METHOD_VIEWIMAGE = "viewImage";
	// 影像重扫
	public static final String METHOD_RESCANIMAGE = "rescanImage";
	// 取消影像重扫
	public static final String METHOD_CANCELRESCANIMAGE = "cancelRescanImage";
	// 根据并组单据号码查询影像号码和影像状态
	public static final String METHOD_QUERYIMAGENOANDSTATE = "queryImageNoAndState";
}
