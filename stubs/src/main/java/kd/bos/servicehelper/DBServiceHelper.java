package kd.bos.servicehelper;

/**
 * Stand-in for the platform's id generator: ids grow from the current time, so they stay distinct
 * within a process and across later runs on the same database.
 */
public class DBServiceHelper {
    private static long last;

    public static synchronized long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            last = Math.max(last + 1, System.currentTimeMillis() * 1000);
            ids[i] = last;
        }
        return ids;
    }
}
