/*
 * Calls the notice helper got for configuration 1's number directly against the local image
 * server. The tests check that its refusals surface as business exceptions and that a configured
 * URL is used in place of IP and port.
 */
package kd.bos.imageplatform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.imageplatform.helper.NoticeImageSysHelper;
import kd.bos.imageplatform.pojo.NoticeImageSys2RescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysCancelRescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysDestroyInfo;

class DkwsAdapterTest extends TestPlatform {
    private final NoticeImageSysHelper adapter = NoticeImageSysHelper.getInstance("DKWS");

    /**
     * Builds a rescan notice with a fixed reason for the given barcode and returns the adapter's
     * raw reply.
     */
    private String rescan(String barcode) throws Exception {
        NoticeImageSys2RescanInfo info = new NoticeImageSys2RescanInfo();
        info.setBarCode(barcode);
        info.setRescanMessage("模糊");
        return adapter.rescan(info);
    }

    private String cancelRescan(String barcode) throws Exception {
        NoticeImageSysCancelRescanInfo info = new NoticeImageSysCancelRescanInfo();
        info.setBarCode(barcode);
        return adapter.cancelRescan(info);
    }

    @Test
    void rescanAndCancelFailWhereTheImageSystemRefuses() throws Exception {
        scan("KDCC-B1");
        assertTrue(assertThrows(KDBizException.class, () -> rescan("NONE")).getMessage().contains("影像编码不存在"));
        // Cancelling the rescan of a scanned image is refused. An unknown barcode fails for both
        // rescan and cancel.
        assertTrue(assertThrows(KDBizException.class, () -> cancelRescan("KDCC-B1")).getMessage().contains("不允许退扫"));
        assertTrue(assertThrows(KDBizException.class, () -> cancelRescan("NONE")).getMessage().contains("影像编码不存在"));
    }

    @Test
    void aConfiguredUrlWinsOverIpAndPort() throws Exception {
        // Port 1 makes the address built from IP and port unusable, and the cache is dropped so
        // the new URL is read. Destroying X through the URL then returns "1".
        sql("update t_bas_imageconfig set fimageport = '1', furl = ?", "http://127.0.0.1:" + dkws.getPort());
        dropCache();
        scan("X");
        NoticeImageSysDestroyInfo info = new NoticeImageSysDestroyInfo();
        info.setImageNo("X");
        assertEquals("1", adapter.destroyImage(info));
    }
}
