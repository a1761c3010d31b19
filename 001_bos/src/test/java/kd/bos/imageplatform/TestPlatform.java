package kd.bos.imageplatform;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import host.DkwsServer;
import host.Host;
import kd.bos.cache.BosImageDistributeSessionCache;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Before each test: a fresh in-memory database with the schema, an empty enabled-system cache and a
 * DKWS stand-in on a free port of 127.0.0.1, enabled as image system 1.
 */
public abstract class TestPlatform {
    protected DkwsServer dkws;

    @BeforeEach
    void startPlatform() throws Exception {
        // A random name gives each test its own database. DB_CLOSE_DELAY=-1 keeps it between
        // connections.
        System.setProperty("bos.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
        Host.init();
        // The cache is not reset by the new database, so a previous test's system would otherwise
        // be returned.
        dropCache();
        // Port 0 lets the operating system pick a free port. getPort gives the one chosen.
        dkws = new DkwsServer("127.0.0.1", 0).start();
        sql("insert into t_bas_imageconfig (fid, fnumber, fenable, fimagesystermip, fimageport, furl, fsupportmobile)"
                + " values (1, 'DKWS', 'A', '127.0.0.1', ?, '', false)", String.valueOf(dkws.getPort()));
    }

    @AfterEach
    void stopPlatform() {
        // As an @AfterEach, this also runs when the test fails.
        dkws.stop();
    }

    protected static void sql(String sql, Object... params) {
        DB.update(DBRoute.base, sql, params);
    }

    protected static void dropCache() {
        BosImageDistributeSessionCache.remove("enableImgSys");
        BosImageDistributeSessionCache.remove("hasEnableImgSys");
    }

    /** Scans an image at the DKWS stand-in, as its scan page does. */
    protected void scan(String barcode) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + dkws.getPort() + "/scan?barcode=" + barcode).openStream()) {
            // Reading a byte waits for the response, so the scan is recorded before returning.
            in.read();
        }
    }
}
