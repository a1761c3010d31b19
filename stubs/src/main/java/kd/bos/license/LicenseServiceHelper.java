package kd.bos.license;

/**
 * Stand-in for the platform's licence check. No licence can be had here: it always answers that
 * the product is not licensed.
 */
public class LicenseServiceHelper {
    public static boolean checkLicense(String product) {
        return false;
    }
}
