/*
 * Runs the image upgrade services through Host.upgrade against a fresh in-memory H2 database per
 * test and checks the logs they return and the rows they leave. Each test seeds tables with sql,
 * runs a service's before or after hook once or several times, and reads results back with column.
 * The cases cover disabling preset image systems only when the presets are untouched, spreading
 * reminder channel lists into rows, deriving strategy levels from their entries, and rebuilding
 * invoice index fields, including a rolled-back failure.
 */
package kd.bos.image.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Host;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;

class UpgradeServicesTest {

    @BeforeEach
    void newDatabase() throws Exception {
        // A random name per test with DB_CLOSE_DELAY=-1 keeps each in-memory database alive and
        // separate; the property must be set before Host.init connects.
        System.setProperty("bos.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
        Host.init();
    }

    /**
     * params bind to the ? placeholders in order.
     */
    private static void sql(String sql, Object... params) {
        DB.update(DBRoute.base, sql, params);
    }

    /**
     * Only the first field of each row is read, in the query's order, so callers that compare
     * lists add an order by; try-with-resources closes the DataSet.
     */
    private static List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("test", DBRoute.base, sql)) {
            for (Row row : ds) {
                values.add(row.getString(ds.getFields()[0]));
            }
        }
        return values;
    }

    /**
     * Host.upgrade builds the service with its no-argument constructor and runs the before hook
     * only for "before"; any other hook string runs the after hook.
     */
    private static UpgradeResult run(Class<?> service, String hook) throws Exception {
        return Host.upgrade(service.getName(), hook);
    }

    /**
     * Writes a config row and its zh_CN name row; client id and secret are ' ' and fisrandom is
     * '1' for every preset.
     */
    private static void presetConfig(long id, String number, String simpleName, String enable, String ip, String port, long erpId) {
        sql("insert into t_bas_imageconfig (fid, fnumber, fenable, fimagesystermip, fimageport, fclientid,"
                + " fclientsecret, fisrandom, fexternalerpid) values (?,?,?,?,?,' ',' ','1',?)", id, number, enable, ip, port, erpId);
        sql("insert into t_bas_imageconfig_l values (?,'zh_CN','KD',?)", id, simpleName);
    }

    private static void fourPresets() {
        sql("insert into t_bas_extenderp values (427215148743160832,'KDCC')");
        presetConfig(1159228865441239040L, "NGXHC", "国信合成SAAS版", "B", " ", " ", 427215148743160832L);
        presetConfig(1L, "GXHC", "国信合成", "B", " ", " ", 0L);
        presetConfig(861553024718362624L, "FPY", "发票云", "A", "1.1.1.1", "8080", 427215148743160832L);
        presetConfig(2L, "DKWS", "道可维斯", "B", "172.18.1.169", "80", 427215148743160832L);
    }

    @Test
    void presetImageSystemsAreClearedAndDisabled() throws Exception {
        fourPresets();
        UpgradeResult result = run(ImageConfigDisableUpgradeServiceImpl.class, "after");
        assertTrue(result.isSuccess());
        assertEquals("影像系统数据已升级", result.getLog());
        // Untouched presets end with every row disabled and every IP set to ' '.
        assertEquals("[B, B, B, B]", column("select fenable from t_bas_imageconfig").toString());
        assertEquals("[ ]", column("select distinct fimagesystermip from t_bas_imageconfig").toString());
    }

    @Test
    void changedImageSystemsAreLeftAlone() throws Exception {
        fourPresets();
        sql("update t_bas_imageconfig set fimageport = '9090', fclientsecret = 'secret' where fnumber = 'FPY'");
        UpgradeResult edited = run(ImageConfigDisableUpgradeServiceImpl.class, "after");
        assertTrue(edited.isSuccess());
        // Editing FPY's port and secret still gives success, with a log that names the edited
        // system.
        assertEquals("影像系统数据已改动，不进行数据升级FPY", edited.getLog());

        sql("update t_bas_imageconfig set fimageport = '8080', fclientsecret = ' ' where fnumber = 'FPY'");
        // FPY is restored first, so only the added MINE row can explain this log.
        presetConfig(5L, "MINE", "自建", "B", " ", " ", 0L);
        assertEquals("存在新增的影像系统MINE，不进行数据升级", run(ImageConfigDisableUpgradeServiceImpl.class, "after").getLog());

        sql("delete from t_bas_imageconfig where fid in (5, 1)");
        // Deleting MINE and preset 1 leaves three rows against four presets.
        assertEquals("影像系统个数与预置数据不匹配，不进行数据升级", run(ImageConfigDisableUpgradeServiceImpl.class, "after").getLog());
        // FPY is still the one enabled row, so none of the three refused runs changed the data.
        assertEquals(1, column("select fid from t_bas_imageconfig where fenable = 'A'").size());
    }

    @Test
    void reminderChannelsAreSpreadIntoRowsOnce() throws Exception {
        // Channel lists are comma-wrapped codes; rows 14 and 15 have a null and a blank list.
        sql("insert into t_bas_imageremind values (10, ',1,3,'), (11, ',2,'), (12, ',5,'), (14, null), (15, ' ')");
        run(ImageExpireRuleUpgradeServiceImpl.class, "after");
        // Traced: row 10 (',1,3,') gives two rows, row 12 (',5,') one, and row 11 (',2,') none, as
        // do the null and blank lists.
        assertEquals("[10:475756772099906560, 10:475773782250774528, 12:702623661995124738]",
                column("select concat(fid, ':', fbasedataid) from t_bas_imageexpire_channel order by 1").toString());
        assertEquals(3, column("select distinct fpkid from t_bas_imageexpire_channel").size());

        sql("insert into t_bas_imageremind values (13, ',4,')");
        run(ImageExpireRuleUpgradeServiceImpl.class, "after");
        // A second run after adding reminder 13 adds no rows, so the spreading happens only once.
        assertEquals(3, column("select fpkid from t_bas_imageexpire_channel").size());
    }

    @Test
    void strategiesGetTheirLevelFromOrgAndBillEntries() throws Exception {
        // Strategy 1 already has level 10; strategy 2 has org and bill entries, 3 only org
        // entries, 4 only bill entries, and 5 none.
        sql("insert into t_bas_imagestrategy values (1,'001',10), (2,'both',0), (3,'org',0), (4,'bill',0), (5,'none',0)");
        sql("insert into t_bas_imastrategyorg values (21,2), (22,2), (31,3)");
        sql("insert into t_bas_imastrategybill values (41,2), (42,4)");
        assertTrue(run(ImageStrategyUpgradeServiceImpl.class, "after").isSuccess());
        // Traced: 1 keeps 10 although, like 5, it has no entries; 2 gets 20, 3 gets 30, 4 gets 40
        // and 5, with level 0 and no entries, gets 50.
        assertEquals("[10, 20, 30, 40, 50]", column("select flevel from t_bas_imagestrategy order by fid").toString());
    }

    /**
     * Inserts an invoice with a blank index field and one key row per key/value pair; an odd count
     * of keyValues throws on keyValues[i + 1].
     */
    private static void invoice(long id, String type, String... keyValues) {
        sql("insert into t_bas_invoice values (?,?,' ')", id, type);
        for (int i = 0; i < keyValues.length; i += 2) {
            sql("insert into t_bas_invoicekey values (?,?,?)", id, keyValues[i], keyValues[i + 1]);
        }
    }

    @Test
    void trainAndAirplaneIndexFieldsAreJoinedInKeywordOrder() throws Exception {
        // With no invoices the before hook only reports that there is nothing to upgrade.
        assertEquals("没有需要进行升级的发票数据。", run(InvoiceIndexFieldUpgradeServiceImp.class, "before").getLog());

        invoice(1, "9", "invoiceDate", "20240101", "trainNum", "G1", "printingSequenceNo", "P9", "seat", "3A");
        invoice(2, "10", "printNum", "7", "electronicTicketNum", "E1", "customerIdentityNum", "C2");
        invoice(3, "1", "invoiceDate", "20240101");
        UpgradeResult result = run(InvoiceIndexFieldUpgradeServiceImp.class, "before");
        assertTrue(result.isSuccess());
        assertEquals("升级发票数据成功，共升级2条数据。", result.getLog());
        // Types 9 and 10 are rebuilt as key=value pairs joined by "|", in the order the
        // expectation shows, and seat is absent from the result; the type 1 invoice keeps ' '. The
        // count of 2 in the log matches.
        assertEquals("[printingSequenceNo=P9|trainNum=G1|invoiceDate=20240101, electronicTicketNum=E1|customerIdentityNum=C2|printNum=7,  ]",
                column("select findexfield from t_bas_invoice order by fid").toString());
    }

    @Test
    void aFailedIndexBatchIsRolledBack() throws Exception {
        invoice(1, "9", "trainNum", "G1");
        // A 250-character value makes invoice 2's update fail.
        invoice(2, "10", "printNum", new String(new char[250]).replace('\0', '9'));
        UpgradeResult result = run(InvoiceIndexFieldUpgradeServiceImp.class, "before");
        assertFalse(result.isSuccess());
        assertEquals("升级发票数据失败。", result.getLog());
        // Invoice 1's value would fit, yet it also keeps ' ', so the batch's updates are undone
        // together and the result reports failure.
        assertEquals("[ ,  ]", column("select findexfield from t_bas_invoice order by fid").toString());
    }
}
