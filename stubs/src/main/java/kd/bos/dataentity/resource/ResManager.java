package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's resource lookup: gives the given text, with any arguments formatted.
 */
public class ResManager {
    /**
     * The resource id and system type are ignored, so the given text always comes back; the
     * platform looks the text up by resource id.
     */
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
