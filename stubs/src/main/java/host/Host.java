package host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

import kd.bos.db.DB;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * Stand-in for the platform that loads the plug-ins: each call is one user action on the database
 * of the bos.db.url setting.
 * <pre>
 * url                           print the database's JDBC URL
 * init                          create the tables of sql/schema.sql (setting bos.schema)
 * upgrade CLASS before|after    run an upgrade service's hook and print its result
 * dkws PORT                     run the DKWS stand-in server on 127.0.0.1 until stopped
 * </pre>
 */
public class Host {

    public static void main(String[] args) throws Exception {
        String command = args.length == 0 ? "" : args[0];
        switch (command) {
            case "init":
                init();
                System.out.println("tables created");
                break;
            case "url":
                System.out.println(System.getProperty("bos.db.url", DB.DEFAULT_URL));
                break;
            case "upgrade":
                System.out.println(upgrade(args[1], args[2]));
                break;
            case "dkws":
                DkwsServer dkws = new DkwsServer("127.0.0.1", Integer.parseInt(args[1])).start();
                System.out.println("DKWS stand-in on http://127.0.0.1:" + dkws.getPort() + DkwsServer.SERVICE_PATH);
                break;
            default:
                System.err.println("commands: init | url | upgrade CLASS before|after | dkws PORT");
                System.exit(2);
        }
    }

    public static void init() throws Exception {
        String schema = new String(Files.readAllBytes(Paths.get(System.getProperty("bos.schema", "sql/schema.sql"))),
                StandardCharsets.UTF_8);
        try (Connection con = DB.connect(); Statement st = con.createStatement()) {
            for (String sql : schema.split(";")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
    }

    public static UpgradeResult upgrade(String className, String hook) throws Exception {
        IUpgradeService service = (IUpgradeService) Class.forName(className).getDeclaredConstructor().newInstance();
        return "before".equals(hook) ? service.beforeExecuteSqlWithResult(null, null, null, null)
                : service.afterExecuteSqlWithResult(null, null, null, null);
    }
}
