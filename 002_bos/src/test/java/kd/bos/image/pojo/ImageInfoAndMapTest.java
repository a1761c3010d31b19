/*
 * Checks, against a fresh in-memory H2 database in PostgreSQL mode for each test, how ImageInfo
 * turns bill rows into image records and how ImageBillMapUtil finds and updates saved bill–image
 * map rows. buildBills creates and fills a bill table whose company and applier columns point at
 * an org table and t_bos_user. It maps the image config keys to that bill's field names and hands
 * the loaded rows, reversed, to ImageInfo.buildImageInfoListByBillDatas. saveMap writes map rows
 * through ImageInfo.covertImageInfo with a fixed createtime, so the map helper's choice between
 * rows of one bill can be checked.
 */
package kd.bos.image.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.image.util.ImageBillMapUtil;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class ImageInfoAndMapTest {

    @BeforeEach
    void newDatabase() throws Exception {
        // The random UUID gives each test its own database. DB_CLOSE_DELAY=-1 makes H2 keep the
        // in-memory database while no connection is open, so the tables Host.init creates survive
        // to the test's later calls. The property must be set before Host.init connects.
        System.setProperty("bos.db.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
        // Creates the schema tables, such as t_bos_user and t_bos_formmeta, that buildBills
        // inserts into.
        Host.init();
    }

    private static void sql(String sql) {
        DB.update(DBRoute.base, sql);
    }

    /**
     * company and applier name the bill fields the config points to: "company"/"applier" are the
     * reference columns, "companytext"/"appliertext" the plain text ones.
     */
    private static List<ImageInfo> buildBills(String company, String applier) {
        sql("create table t_test_org (fid bigint primary key, fname varchar(50))");
        // fcompany references t_test_org and fapplier references t_bos_user, so through the
        // reference fields the info can read the org name and the user's name, phone and account;
        // the text columns carry only strings.
        sql("create table t_test_bill (fid bigint primary key, fbillno varchar(50), fcompany bigint references t_test_org(fid),"
                + " fapplier bigint references t_bos_user(fid), fcompanytext varchar(50), fappliertext varchar(50),"
                + " fimagestatus varchar(5), fimageno varchar(50), fupload boolean, fauto boolean)");
        sql("insert into t_test_org values (7, '总部')");
        sql("insert into t_bos_user values (100, '张三', '13800000000', 'zhangsan'), (101, '李四', '13900000000', 'lisi')");
        sql("insert into t_bos_formmeta values (1, 'test_bill', '测试单')");
        // Bill 2 is inserted first, with an empty image status, upload false and auto true; bill 1
        // has status '2', upload true and auto false.
        sql("insert into t_test_bill values (2, 'B-2', 7, 101, 'ORG-T', 'u-text', '', 'IMG-2', false, true),"
                + " (1, 'B-1', 7, 100, 'ORG-T', 'u-text', '2', 'IMG-1', true, false)");
        Map<String, String> config = new HashMap<>();
        config.put("billno", "billno");
        config.put("company", company);
        config.put("applier", applier);
        config.put("imagenumber", "imageno");
        config.put("imagestatus", "imagestatus");
        config.put("uploadflag", "upload");
        config.put("electricautocommit", "auto");
        List<DynamicObject> bills = ORM.create().getByFilter("test_bill", null);
        // After this reversal the tests expect B-2 at index 0 and B-1 at index 1 of the built
        // list.
        Collections.reverse(bills);
        return ImageInfo.buildImageInfoListByBillDatas(bills.toArray(new DynamicObject[0]), config, "test_bill");
    }

    @Test
    void billsWithReferencesBecomeImageInfos() {
        List<ImageInfo> infos = buildBills("company", "applier");
        ImageInfo second = infos.get(0);
        ImageInfo first = infos.get(1);
        // Traced: bill 2's empty status becomes state 0, org 7 resolves to 总部, applier 101 to 李四
        // with phone and account lisi, and test_bill to 测试单 through t_bos_formmeta; upload false
        // and auto true come out as uploadFlag 1 and electricAutoCommit 0.
        assertEquals("2/B-2/IMG-2/0/7/总部/101/李四/13900000000/lisi/测试单/1/0", second.getBillId() + "/" + second.getBillNo() + "/"
                + second.getImageNo() + "/" + second.getImageState() + "/" + second.getOrgId() + "/" + second.getOrgName() + "/"
                + second.getCreator() + "/" + second.getCreatorName() + "/" + second.getCreatorPhone() + "/"
                + second.getErpUserName() + "/" + second.getBilltypeName() + "/" + second.getUploadFlag() + "/" + second.getElectricAutoCommit());
        // Bill 1 keeps status 2, and its upload true and auto false come out as 0 and 1.
        assertEquals("1/2/张三/0/1", first.getBillId() + "/" + first.getImageState() + "/" + first.getCreatorName() + "/"
                + first.getUploadFlag() + "/" + first.getElectricAutoCommit());
    }

    @Test
    void plainTextCompanyAndApplierFallBack() {
        ImageInfo info = buildBills("companytext", "appliertext").get(0);
        // With text columns the org id takes the text 'ORG-T' and the creator takes 'u-text',
        // while both names stay null because there is no row to read them from; imageScan is
        // expected as 1.
        assertEquals("ORG-T/null/u-text/null/1", info.getOrgId() + "/" + info.getOrgName() + "/" + info.getCreator() + "/"
                + info.getCreatorName() + "/" + info.getImageScan());
    }

    /**
     * Every row shares bill id 55, type test_bill and creator 100. The image number goes to
     * covertImageInfo rather than onto the info. createtime is set after the conversion so that
     * rows get a known order: 1000, 2000, 3000 ms.
     */
    private static void saveMap(String sourceSys, String billNo, String imageNo, String state, long createdAt) {
        ImageInfo info = new ImageInfo();
        info.setSourceSys(sourceSys);
        info.setBillNo(billNo);
        info.setBillId("55");
        info.setBilltype("test_bill");
        info.setCreator("100");
        info.setImageState(state);
        DynamicObject row = ImageInfo.covertImageInfo(info, imageNo);
        row.set("createtime", new Date(createdAt));
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    @Test
    void savedMapRowsAreFoundByTheMapHelper() {
        // For a bill with no map rows both lookups give null.
        assertNull(ImageBillMapUtil.getBillImageMapDyn("KDCC", "B-1"));
        assertNull(ImageBillMapUtil.getImageNoAndState("KDCC", "B-1"));
        // The two rows saved with a null source system are the ones the KDCC lookups below return.
        saveMap(null, "B-1", "KDCC-B-1", "", 1000L);
        saveMap(null, "B-1", "KDCC-B-1-new", "2", 2000L);
        saveMap("EAS", "B-1", "EAS-B-1", "3", 3000L);

        // This lookup returns the row created at 1000 ms, while getImageNoAndState below returns
        // the one created at 2000 ms, so the two helpers pick different rows of the same bill.
        assertEquals("KDCC-B-1", ImageBillMapUtil.getBillImageMapDyn("KDCC", "B-1").getString("imagenumber"));
        DynamicObject view = ImageBillMapUtil.getImageViewDo("EAS", "B-1");
        assertEquals("55/test_bill/100", view.getString("billid") + "/" + view.getString("billtype") + "/" + view.getString("creator"));
        DynamicObject newest = ImageBillMapUtil.getImageNoAndState("KDCC", "B-1");
        assertEquals("KDCC-B-1-new/2", newest.getString("imagenumber") + "/" + newest.getString("imagestate"));

        // Only the EAS row is read back, because the update is keyed by source system and bill
        // number.
        ImageBillMapUtil.updateAccountDyn("EAS", "B-1", "wang");
        assertEquals("wang", ORM.create().getByFilter("task_billimagemap", new QFilter[]{
                new QFilter("sourcesys", "=", "EAS")}).get(0).getString("updateaccount"));
        // The row from getImageNoAndState yields null bill id and creator, so that lookup carries
        // image number and state only; a row read from the table in full gives 55, 100 and page
        // count 0.
        ImageStatusSynMessage projected = ImageStatusSynMessage.transformFromDynamic(newest);
        assertEquals("KDCC-B-1-new/2/null/null", projected.getImageNumber() + "/" + projected.getImageState() + "/"
                + projected.getBillId() + "/" + projected.getCreator());
        ImageStatusSynMessage full = ImageStatusSynMessage.transformFromDynamic(
                ORM.create().getByFilter("task_billimagemap", null).get(0));
        assertEquals("55/100/0", full.getBillId() + "/" + full.getCreator() + "/" + full.getPagecount());
    }
}
