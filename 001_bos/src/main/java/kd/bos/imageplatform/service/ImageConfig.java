/*
 * Copies the enabled image system's ip, port and url into a new read-only snapshot on each
 * getConfig call, and fails with a business exception when no system is enabled.
 */
package kd.bos.imageplatform.service;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.imageplatform.util.SSCImageUtils;

/**
 * 启用的影像系统的连接配置
 */
public class ImageConfig {

	private String ip;

	private String port;

	private String url;

	/**
	 * Nothing is cached: every call looks up the enabled system again, so a configuration change
	 * shows on the next call.
	 */
	public static ImageConfig getConfig() {
		ImageSysInfo imageSysInfo = SSCImageUtils.getEnableImageSysInfo();
		if (imageSysInfo == null) {
			throw new KDBizException(ResManager.loadKDString("无启用的影像系统配置，请联系系统管理员。", "ImageConfig_0", "bos-mservice-form"));
		}
		ImageConfig config = new ImageConfig();
		config.ip = imageSysInfo.getIp();
		config.port = imageSysInfo.getPort();
		config.url = imageSysInfo.getUrl();
		return config;
	}

	public String getIP() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getUrl() {
		return url;
	}
}
