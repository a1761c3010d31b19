package kd.bos.context;

/**
 * Stand-in for the platform's request context: the signed-in user of the bos.user.id and
 * bos.user.name settings.
 */
public class RequestContext {
    /**
     * Each call makes a new context read from system properties; the platform's gives the current
     * request's context.
     */
    public static RequestContext get() {
        return new RequestContext();
    }

    public long getUserId() {
        return Long.parseLong(System.getProperty("bos.user.id", "0"));
    }

    public String getUserName() {
        return System.getProperty("bos.user.name", "");
    }
}
