/*
 * Declares six image operations, each keyed by fields in a raw parameter map and returning a
 * string. All except queryImageNoAndState declare a checked Exception.
 */
package kd.bos.image.api.service;

import java.util.Map;

public interface ImageSysService {

	/**
	 * 创建影像
	 */
	public String createImageNo(Map param) throws Exception;

	/**
	 * 删除影像
	 */
	public String deleteImageNo(Map param) throws Exception;

	/**
	 * 查看影像
	 */
	public String viewImage(Map param) throws Exception;
	
	/**
	 * 影像关联重扫
	 */
	public String rescanImage(Map param) throws Exception;	

	/**
	 * 取消影像重扫
	 */
	public String cancelRescanImage(Map param) throws Exception;

	/**
	 * 根据并组单据号码查询影像号码和影像状态
	 */
	public String queryImageNoAndState(Map param);

}
