/*
 * Looks up the one image system configuration whose enable flag is "A" and caches the answer in
 * the distributed session cache, so later calls skip the query until both keys are removed.
 */
package kd.bos.imageplatform.util;

import kd.bos.cache.BosImageDistributeSessionCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 影像系统工具
 */
public class SSCImageUtils {

	/**
	 * 获取启用的影像系统，无启用时返回null；结果缓存在"enableImgSys"和"hasEnableImgSys"下
	 */
	public static ImageSysInfo getEnableImageSysInfo() {
		// The flag is read first. A cached false means an earlier lookup found nothing, so null is
		// returned without querying.
		Object hasEnable = BosImageDistributeSessionCache.get("hasEnableImgSys");
		if (hasEnable != null) {
			return Boolean.TRUE.equals(hasEnable) ? (ImageSysInfo) BosImageDistributeSessionCache.get("enableImgSys") : null;
		}
		DynamicObject config = QueryServiceHelper.queryOne("bas_imageconfig", "number,supportmobile,imagesystermip,imageport,url",
				new QFilter[] { new QFilter("enable", "=", "A") });
		ImageSysInfo imageSysInfo = null;
		if (config != null) {
			imageSysInfo = new ImageSysInfo();
			imageSysInfo.setNumber(config.getString("number"));
			imageSysInfo.setSupportMobile(config.getBoolean("supportmobile"));
			imageSysInfo.setIp(config.getString("imagesystermip"));
			imageSysInfo.setPort(config.getString("imageport"));
			imageSysInfo.setUrl(config.getString("url"));
			BosImageDistributeSessionCache.put("enableImgSys", imageSysInfo);
		}
		// The flag is stored even when no row was found, which caches the negative result. It is
		// written after the info entry, so by the time the flag reads true the info entry has
		// already been put.
		BosImageDistributeSessionCache.put("hasEnableImgSys", imageSysInfo != null);
		return imageSysInfo;
	}
}
