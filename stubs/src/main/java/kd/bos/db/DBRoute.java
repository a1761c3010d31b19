package kd.bos.db;

/**
 * Stand-in for the platform's database route: every route reaches the one database of the
 * {@code bos.db.url} setting.
 */
public class DBRoute {
    public static final DBRoute base = new DBRoute("base");

    private final String name;

    private DBRoute(String name) {
        this.name = name;
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }
}
