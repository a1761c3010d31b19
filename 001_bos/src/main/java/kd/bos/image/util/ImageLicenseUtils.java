/*
 * Asks the license service whether bos-image is licensed and returns its answer.
 */
package kd.bos.image.util;

import kd.bos.license.LicenseServiceHelper;

/**
 * 影像服务的许可校验
 */
public class ImageLicenseUtils {

	public static boolean getLicenseCheckResult() {
		return LicenseServiceHelper.checkLicense("bos-image");
	}
}
