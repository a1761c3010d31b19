/*
 * Exercises the image service's JSON API methods and the open API paths for heterogeneous bills,
 * reading results back from the bill image map and error tables. Every JSON API call carries the
 * same source system and bill number, so each test works on one bill and its single image number.
 */
package kd.bos.imageplatform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.util.ImageBillMapUtil;
import kd.bos.imageplatform.TestPlatform;
import kd.bos.servicehelper.QueryServiceHelper;

class ImageApiTest extends TestPlatform {
    /**
     * A JSON fragment without braces. api() wraps it together with any extra fields, which must
     * therefore start with a comma.
     */
    private static final String BILL = "\"sourceSys\":\"EAS\",\"billNo\":\"B-1\"";

    private static String api(String method, String json) throws Exception {
        return JSON.toJSONString(Host.api(method, "{" + BILL + json + "}"));
    }

    private static String openapi(String path, String json) throws Exception {
        return JSON.toJSONString(Host.openapi(path, json));
    }

    private static String state() {
        return ImageBillMapUtil.getImageNoAndState("EAS", "B-1").getString("imagestate");
    }

    private static String create() throws Exception {
        return api("createImageNo", ",\"orgId\":\"1\",\"orgName\":\"总部\",\"billId\":\"123\"");
    }

    @Test
    void createImageNoGivesOneNumberPerBillAndChecksItsParameters() throws Exception {
        // The image number joins the source system and the bill number. Repeating the call returns
        // the same response and leaves one map row.
        assertEquals("{\"data\":\"{\\\"imageNo\\\":\\\"EAS-B-1\\\"}\",\"success\":true}", create());
        assertEquals(create(), create());
        assertEquals(1, QueryServiceHelper.query("task_billimagemap", "id", null).size());
        // The parameter checks cover these rules: orgId is required, imageScan must be 1 or 2, and
        // billId may contain only digits.
        assertTrue(api("createImageNo", ",\"orgName\":\"总部\"").contains("参数orgId为必传字段。"));
        assertTrue(api("createImageNo", ",\"orgId\":\"1\",\"orgName\":\"总部\",\"imageScan\":\"3\"").contains("参数imageScan的值必须传1或者2。"));
        assertTrue(api("createImageNo", ",\"orgId\":\"1\",\"orgName\":\"总部\",\"billId\":\"12a\"").contains("参数billId的值仅包含数字。"));
    }

    @Test
    void aScannedImageIsQueriedViewedSentBackAndDeleted() throws Exception {
        // Before any image number exists, the query returns an empty data object and viewing
        // fails.
        assertEquals("{\"data\":\"{}\",\"success\":true}", api("queryImageNoAndState", ""));
        assertTrue(api("viewImage", ",\"userAccount\":\"wang\"").contains("查询不到该单据的影像信息。"));
        create();
        scan("EAS-B-1");
        sql("update t_task_billimagemap set fimagestate = '2'");
        assertTrue(api("queryImageNoAndState", "").contains("{\\\"imageNo\\\":\\\"EAS-B-1\\\",\\\"state\\\":\\\"2\\\"}"));
        assertTrue(api("viewImage", ",\"userAccount\":\"wang\"").contains("/view?barcode=EAS-B-1"));

        assertTrue(api("rescanImage", ",\"userAccount\":\"wang\",\"rescanMsg\":\"模糊\"").contains("\"success\":true"));
        // Rescan moves state 2 to 3, and a second rescan is refused. Cancelling restores 2 and
        // records the cancelling account.
        assertEquals("3", state());
        assertTrue(api("rescanImage", ",\"userAccount\":\"wang\",\"rescanMsg\":\"模糊\"").contains("当前状态不允许退扫"));
        assertTrue(api("cancelRescanImage", ",\"userAccount\":\"li\",\"cancelRescanMsg\":\"好了\"").contains("\"success\":true"));
        assertEquals("2", state());
        assertEquals("li", QueryServiceHelper.queryOne("task_billimagemap", "updateaccount", null).getString("updateaccount"));

        assertTrue(api("deleteImageNo", ",\"userAccount\":\"li\"").contains("\"success\":true"));
        assertEquals("{\"data\":\"{}\",\"success\":true}", api("queryImageNoAndState", ""));
    }

    @Test
    void withoutAnImageSystemViewingFailsAndDeletingRecordsTheErrorOnce() throws Exception {
        // With the server down, deleting still reports the data as deleted. The map row keeps its
        // image number, and two calls leave a single delete error row with retry count 0.
        create();
        dkws.stop();
        assertTrue(api("deleteImageNo", ",\"userAccount\":\"li\"").contains("数据已被删除。"));
        assertTrue(api("deleteImageNo", ",\"userAccount\":\"li\"").contains("数据已被删除。"));
        DynamicObject error = QueryServiceHelper.queryOne("bas_imageerrorinfo", "imagenumber,operation,retrycount", null);
        assertEquals("EAS-B-1/delete/0", error.getString("imagenumber") + "/" + error.getString("operation") + "/" + error.getInt("retrycount"));
        assertEquals(1, QueryServiceHelper.query("bas_imageerrorinfo", "id", null).size());
        assertEquals("EAS-B-1", ImageBillMapUtil.getBillImageMapDyn("EAS", "B-1").getString("imagenumber"));

        // After disabling every configuration, the cache must be dropped before viewing reports
        // that no system is enabled.
        sql("update t_bas_imageconfig set fenable = 'B'");
        dropCache();
        assertTrue(api("viewImage", ",\"userAccount\":\"wang\"").contains("无启用的影像系统配置"));
    }

    @Test
    void heterogeneousBillsAreSyncedAndDeleted() throws Exception {
        String sync = "/image/syncHeteroGeneImageInfo";
        // Syncing the same heterogeneous id updates its row in place and keeps the source system
        // from the first call when the second omits it. State 1, and a second id reusing the image
        // number, are rejected with error codes.
        assertEquals("{\"status\":true}", openapi(sync, "{\"heteroGeneId\":\"H1\",\"imageNumber\":\"H-1\",\"imageState\":\"2\",\"sourceSys\":\"EAS\"}"));
        assertEquals("{\"status\":true}", openapi(sync, "{\"heteroGeneId\":\"H1\",\"imageNumber\":\"H-1\",\"imageState\":\"3\"}"));
        DynamicObject row = QueryServiceHelper.queryOne("task_billimagemap", "imagenumber,imagestate,sourcesys", null);
        assertEquals("H-1/3/EAS", row.getString("imagenumber") + "/" + row.getString("imagestate") + "/" + row.getString("sourcesys"));
        assertTrue(openapi(sync, "{\"heteroGeneId\":\"H1\",\"imageNumber\":\"H-1\",\"imageState\":\"1\"}").contains("bos-image.100001"));
        assertTrue(openapi(sync, "{\"heteroGeneId\":\"H2\",\"imageNumber\":\"H-1\",\"imageState\":\"2\"}").contains("bos-image.100002"));

        String del = "/image/delHeteroGeneImageInfo";
        // Deleting succeeds once; deleting the same id again returns an error code.
        assertEquals("{\"status\":true}", openapi(del, "{\"heteroGeneId\":\"H1\"}"));
        assertTrue(openapi(del, "{\"heteroGeneId\":\"H1\"}").contains("bos-image.100003"));
    }
}
