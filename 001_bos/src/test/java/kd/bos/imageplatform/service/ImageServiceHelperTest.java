/*
 * Calls the image service helper's static methods directly to create image records, move them
 * through their states, and route scanning, viewing and delete retries to the local image server.
 * Results are read back through the helper's internal lookup and through direct queries of the
 * bill image map and error tables.
 */
package kd.bos.imageplatform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.imageplatform.TestPlatform;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

class ImageServiceHelperTest extends TestPlatform {

    private static ImageInfo bill(String billId, String billNo) {
        ImageInfo info = new ImageInfo();
        info.setBillId(billId);
        info.setBillNo(billNo);
        return info;
    }

    /**
     * Looks up an image by number through the internal lookup and returns null when no record
     * exists.
     */
    private static ImageInfo inside(String imageNo) {
        ImageInfo info = new ImageInfo();
        info.setImageNo(imageNo);
        return ImageServiceNewHelper.getImageInfoInside(info);
    }

    @Test
    void imagesAreCreatedInEveryForm() throws Exception {
        // A generated number prefixes the bill number, so B1 gives KDCC-B1. A heterogeneous
        // request keeps the number it supplies.
        assertEquals("KDCC-B1", ImageServiceNewHelper.createImageInfo(bill("1", "B1")));
        ImageInfo given = bill("2", "B2");
        given.setImageNo("OWN-2");
        assertEquals("OWN-2", ImageServiceNewHelper.createHetecrogeneImageInfo(given).getImageNo());
        // The batch result is keyed by bill id. Bill 1, already created, again maps to KDCC-B1.
        Map<String, ImageInfo> batch = ImageServiceNewHelper.createImageInfoBatch(Arrays.asList(bill("3", "B3"), bill("1", "B1")));
        assertEquals("KDCC-B3 KDCC-B1", batch.get("3").getImageNo() + " " + batch.get("1").getImageNo());
        // The asynchronous batch may return before its record exists, so the test polls up to 100
        // times at 20 ms (about two seconds) until it appears.
        ImageServiceNewHelper.createImageInfoBatchAsyn(Arrays.asList(bill("4", "B4")));
        for (int i = 0; i < 100 && inside("KDCC-B4") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("4", inside("KDCC-B4").getBillId());

        // A minimal bill entity with only a billno property, from which the number KDCC-B5 is
        // derived.
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        properties.add(EntityMetadataCache.property("billno", null));
        DynamicObject billData = new DynamicObject(new MainEntityType("test_bill", properties));
        billData.set("billno", "B5");
        assertEquals("KDCC-B5", ImageServiceNewHelper.generateImageNumber(billData));
    }

    @Test
    void statesFollowTheHelperCalls() throws Exception {
        ImageServiceNewHelper.createImageInfo(bill("1", "B1"));
        ImageServiceNewHelper.createImageInfo(bill("2", "B2"));
        // A new image has state 0 and is not ready. Updating its state by image number makes it
        // ready.
        assertEquals("{\"imageNo\":\"KDCC-B1\",\"state\":\"0\"}", ImageServiceNewHelper.getImageInfo("1"));
        assertEquals("false", ImageServiceNewHelper.imageReady("1"));
        ImageServiceNewHelper.updateImageState("KDCC-B1");
        assertEquals("true", ImageServiceNewHelper.imageReady("1"));

        ImageInfo audit = new ImageInfo();
        audit.setImageNo("KDCC-B2");
        audit.setImageState("4");
        assertEquals("4", ImageServiceNewHelper.auditImage(audit).getImageState());

        HashMap<String, Object> sync = new HashMap<>();
        sync.put("billNo", "B2");
        sync.put("billId", "2");
        sync.put("imageNo", "NEW-B2");
        // A sync that carries an image number re-points bill 2 to NEW-B2 and adds a row for bill
        // 6. The batch lookup by bill number then finds both rows.
        ImageServiceNewHelper.invokeSynBillImageMap(sync);
        sync.put("billNo", "B6");
        sync.put("billId", "6");
        sync.put("imageNo", "NEW-B6");
        ImageServiceNewHelper.invokeSynBillImageMap(sync);
        Map<String, ImageInfo> byBillNo = ImageServiceNewHelper.getImageInfoInsideBatch(Arrays.asList("B2", "B6"), "billnumber");
        assertEquals("NEW-B2 NEW-B6", byBillNo.get("B2").getImageNo() + " " + byBillNo.get("B6").getImageNo());
        ImageServiceNewHelper.SynEasImageMap("scanner", "NEW-B2");
        assertEquals("scanner", QueryServiceHelper.queryOne("task_billimagemap", "scanuserid", new QFilter[]{new QFilter("imagenumber", "=", "NEW-B2")}).getString("scanuserid"));

        // A sync with a state but no image number updates the state on bill B2's existing row.
        sync.put("billNo", "B2");
        sync.remove("imageNo");
        sync.put("imageState", "3");
        ImageServiceNewHelper.invokeSynBillImageMap(sync);
        assertEquals("3", inside("NEW-B2").getImageState());

        NoticeImageInfo discard = new NoticeImageInfo();
        discard.setImageNo("KDCC-B1");
        // Discarding returns false for an unknown number. Single discard by image number and batch
        // discard by bill id both set state 5.
        assertTrue(ImageServiceNewHelper.discardImage(discard));
        discard.setImageNo("NONE");
        assertFalse(ImageServiceNewHelper.discardImage(discard));
        ImageServiceNewHelper.batchDiscardImage(Arrays.asList("2"));
        assertEquals("5 5", inside("KDCC-B1").getImageState() + " " + inside("NEW-B2").getImageState());
    }

    @Test
    void scanViewAndDeleteRetryGoThroughTheImageSystem() throws Exception {
        // The scan home URL is the configured server address followed by the user id.
        assertEquals("http://127.0.0.1:" + dkws.getPort() + "/scan?user=100",
                ImageServiceNewHelper.getScanHomeUrl("100", null, false, false, false, "zh_CN"));
        ImageServiceNewHelper.createImageInfo(bill("1", "B1"));
        ImageServiceNewHelper.createImageInfo(bill("2", "B2"));
        scan("KDCC-B1");
        assertTrue(ImageServiceNewHelper.viewPhoto("KDCC-B1", "100", "张三").contains("/view?barcode=KDCC-B1"));

        // KDCC-B2 was never scanned: the image system has nothing to destroy, which counts as deleted.
        sql("insert into t_bas_imageerrorinfo (fid, fimagenumber, foperation, fretrycount, fcreatetime) values"
                + " (11, 'KDCC-B2', 'delete', 0, now()), (12, 'KDCC-B1', 'delete', 0, dateadd('DAY', -2, now()))");
        // Only row 11, created now, is retried and succeeds, and its KDCC-B2 record is removed.
        // Row 12, dated two days back, keeps count 0, and KDCC-B1 remains.
        ImageServiceNewHelper.deleteImageRetry(1);
        assertEquals("[1 success, 0 null]", QueryServiceHelper.query("bas_imageerrorinfo", "retrycount,retryresult", null).stream()
                .map(row -> row.getInt("retrycount") + " " + row.getString("retryresult")).collect(Collectors.toList()).toString());
        assertNull(inside("KDCC-B2"));
        assertEquals("KDCC-B1", inside("KDCC-B1").getImageNo());
    }
}
