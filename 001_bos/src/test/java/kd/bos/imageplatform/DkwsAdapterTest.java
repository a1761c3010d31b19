package kd.bos.imageplatform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.RemoteException;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.imageplatform.common.ImageSysEnum;
import kd.bos.imageplatform.helper.NoticeImageSysHelper;
import kd.bos.imageplatform.pojo.NoticeImageSys2RescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSys2getScanHomeInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysCancelRescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysDestroyInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysViewInfo;
import kd.bos.imageplatform.util.SSCImageUtils;

class DkwsAdapterTest extends TestPlatform {
    private final NoticeImageSysHelper adapter = NoticeImageSysHelper.getInstance("DKWS");

    private String view(String barcode) throws Exception {
        NoticeImageSysViewInfo info = new NoticeImageSysViewInfo();
        info.setBarCode(barcode);
        info.setViewPersonId("100");
        return adapter.viewPhoto(info);
    }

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

    private String destroy(String barcode) throws Exception {
        NoticeImageSysDestroyInfo info = new NoticeImageSysDestroyInfo();
        info.setImageNo(barcode);
        return adapter.destroyImage(info);
    }

    @Test
    void scannedImageIsViewedSentBackAndDestroyed() throws Exception {
        NoticeImageSys2getScanHomeInfo home = new NoticeImageSys2getScanHomeInfo();
        home.setPersonId("100");
        String scanPage = adapter.getScanHomeUrl(home);
        assertEquals("http://127.0.0.1:" + dkws.getPort() + "/scan?user=100", scanPage);

        assertEquals("", view("KDCC-B1"));
        scan("KDCC-B1");
        assertTrue(view("KDCC-B1").contains("/view?barcode=KDCC-B1"), view("KDCC-B1"));

        assertEquals("1", rescan("KDCC-B1"));
        assertTrue(assertThrows(KDBizException.class, () -> rescan("KDCC-B1")).getMessage().contains("当前状态不允许退扫"));
        assertTrue(assertThrows(KDBizException.class, () -> rescan("NONE")).getMessage().contains("影像编码不存在"));
        assertEquals("1", cancelRescan("KDCC-B1"));
        assertTrue(assertThrows(KDBizException.class, () -> cancelRescan("KDCC-B1")).getMessage().contains("不允许退扫"));
        assertTrue(assertThrows(KDBizException.class, () -> cancelRescan("NONE")).getMessage().contains("影像编码不存在"));

        assertEquals("1", destroy("KDCC-B1"));
        assertEquals("-1", destroy("KDCC-B1"));
        assertEquals("1", adapter.startWorkFlow(null));
        assertNull(adapter.viewPhotos());
        assertNull(adapter.submit2ImageSys());
        assertNull(NoticeImageSysHelper.getInstance("NONE"));
    }

    @Test
    void aConfiguredUrlWinsOverIpAndPortAndADownServerFails() throws Exception {
        sql("update t_bas_imageconfig set fimageport = '1', furl = ?", "http://127.0.0.1:" + dkws.getPort());
        dropCache();
        scan("X");
        assertEquals("1", destroy("X"));

        dkws.stop();
        assertThrows(RemoteException.class, () -> destroy("X"));
    }

    @Test
    void theEnabledSystemIsCachedUntilDropped() {
        ImageSysInfo enabled = SSCImageUtils.getEnableImageSysInfo();
        assertEquals("DKWS/false/127.0.0.1/" + dkws.getPort(), enabled.getNumber() + "/" + enabled.getSupportMobile() + "/"
                + enabled.getIp() + "/" + enabled.getPort());
        sql("update t_bas_imageconfig set fenable = 'B'");
        assertSame(enabled, SSCImageUtils.getEnableImageSysInfo());
        dropCache();
        assertNull(SSCImageUtils.getEnableImageSysInfo());
    }

    @Test
    void imageSystemsHaveTheirValueAndName() {
        StringBuilder all = new StringBuilder();
        for (ImageSysEnum system : ImageSysEnum.values()) {
            all.append(system.getValue()).append('=').append(system.getName()).append(' ');
        }
        assertEquals("DKWS=道可维斯 GXHC=国信合成 NGXHC=国信合成 FPY=发票云 EAS=EAS IMC=星瀚发票云 DKWS_LINUX=道可维斯 ", all.toString());
    }
}
