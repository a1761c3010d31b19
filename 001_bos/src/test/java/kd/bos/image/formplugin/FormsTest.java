/*
 * Runs form operations through the host command line and checks the printed output and the
 * resulting rows, for the image configuration, delete-retry, external ERP and bill viewer forms.
 * Each test starts with configuration 1 enabled against a local image server. Some tests stop that
 * server or clear the enabled-system cache to reach other branches.
 */
package kd.bos.image.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import kd.bos.imageplatform.TestPlatform;
import kd.bos.imageplatform.util.SSCImageUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class FormsTest extends TestPlatform {

    /**
     * Prepends the "form" command and joins the output lines with newlines, so one assertion can
     * match a tip followed by later lines.
     */
    private static String form(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "form";
        System.arraycopy(args, 0, command, 1, args.length);
        return String.join("\n", Host.form(command));
    }

    /**
     * Reads the number of the enabled configuration from the database rather than the cache, and
     * assumes one enabled row exists.
     */
    private static String enabled() {
        return QueryServiceHelper.queryOne("bas_imageconfig", "number", new QFilter[]{new QFilter("enable", "=", "A")})
                .getString("number");
    }

    @Test
    void aSingleConfigurationIsEnabledOutright() throws Exception {
        // With every configuration disabled and nothing selected, the operation only asks for a
        // selection, yet the only configuration ends up enabled.
        sql("update t_bas_imageconfig set fenable = 'B'");
        assertTrue(form("bas_imageconfig", "--op", "donothing").contains("tip: 请选择一项"));
        assertEquals("DKWS", enabled());
    }

    @Test
    void enablingAnImageSystemFollowsItsChecks() throws Exception {
        sql("insert into t_bas_imageconfig (fid, fnumber, fenable, fimagesystermip, fimageport) values"
                + " (2, 'FPY', 'B', '127.0.0.1', ?), (3, 'GXHC', 'B', '', '')", String.valueOf(dkws.getPort()));
        SSCImageUtils.getEnableImageSysInfo(); // caches DKWS, which enabling FPY must drop
        assertTrue(form("bas_imageconfig", "--op", "donothing", "--select", "2,3").contains("tip: 不支持批量操作，请重新选择数据"));
        assertTrue(form("bas_imageconfig", "--op", "donothing", "--select", "3").contains("error: 没有购买影像服务的许可，请联系管理员处理。"));

        // Enabling row 2 reports success, refreshes the view and shows enable=A. The lookup then
        // returns FPY rather than the value cached at the start.
        String enable = form("bas_imageconfig", "--op", "donothing", "--select", "2");
        assertTrue(enable.contains("success: 该影像系统启用成功\nview updated\nrow: bas_imageconfig{id=2, number=FPY, enable=A"), enable);
        assertEquals("FPY", SSCImageUtils.getEnableImageSysInfo().getNumber());
        assertTrue(form("bas_imageconfig", "--op", "donothing", "--select", "2").contains("tip: 该影像系统已启用"));

        // The SQL reset leaves FPY in the cache. After the disable operation, the lookup reports
        // configuration 1 again.
        sql("update t_bas_imageconfig set fenable = case when fid = 1 then 'A' else 'B' end");
        form("bas_imageconfig", "--op", "disable");
        assertEquals("DKWS", SSCImageUtils.getEnableImageSysInfo().getNumber());
        dkws.stop();
        // With the server stopped, enabling row 2 fails and configuration 1 stays enabled.
        assertTrue(form("bas_imageconfig", "--op", "donothing", "--select", "2").contains("tip: 影像服务器无法访问，启用失败"));
        assertEquals("DKWS", enabled());
    }

    @Test
    void failedDeletesAreRetriedThroughTheProgressForm() throws Exception {
        sql("insert into t_bos_user values (100, '张三', '', 'zs')");
        sql("insert into t_bas_imageerrorinfo (fid, fimagenumber, fcreator, foperation, fretrycount) values"
                + " (11, 'KDCC-B1', 100, 'delete', 0), (12, 'GONE', 100, 'delete', 2), (13, 'KDCC-B3', 100, 'upload', 0)");
        sql("insert into t_task_billimagemap (fid, fimagenumber) values (1, 'KDCC-B1')");
        scan("KDCC-B1");
        assertTrue(form("bas_imageerrorinfo", "--op", "delretry").contains("tip: 请选择一项"));
        assertTrue(form("bas_imageerrorinfo", "--op", "delretry", "--select", "11,13", "--answer", "yes").contains("tip: 所选数据操作必须都是删除"));
        assertFalse(form("bas_imageerrorinfo", "--op", "delretry", "--select", "11,12", "--answer", "no").contains("show form"));

        // Standard output is swapped for a buffer during the retry so the log lines can be
        // counted, and it is restored in finally even if the form call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream logs = new ByteArrayOutputStream();
        System.setOut(new PrintStream(logs, true, "UTF-8"));
        String retry;
        try {
            retry = form("bas_imageerrorinfo", "--op", "delretry", "--select", "11,12", "--answer", "yes");
        } finally {
            System.setOut(out);
        }
        // The image-number label appears twice in the captured log, once for each selected row.
        assertEquals(2, logs.toString("UTF-8").split("影像编码").length - 1);
        assertTrue(retry.contains("show form: bos_imagedel_progress (Modal) {batchcount=5, errorInfos=[{\"creator\":\"张三\",\"id\":11,"), retry);
        assertTrue(retry.contains("existedImageNumber=[\"KDCC-B1\"]}"), retry);
        assertTrue(retry.endsWith("success: 删除重试完成，成功2条，共2条。"), retry);
        // Rows 11 and 12 each gain one retry and succeed (0 to 1, 2 to 3), even GONE, which has no
        // image. The upload row 13 keeps 0 and no result.
        assertEquals("[1 success, 3 success, 0 null]", QueryServiceHelper.query("bas_imageerrorinfo", "retrycount,retryresult", null)
                .stream().map(row -> row.getInt("retrycount") + " " + row.getString("retryresult")).collect(Collectors.toList()).toString());
        assertTrue(QueryServiceHelper.query("task_billimagemap", "id", null).isEmpty());
    }

    @Test
    void theErpNumberIsLockedWhileEditing() throws Exception {
        // Edit status disables the number field. Addnew status leaves the field alone, and
        // save-and-new only shows a pending tip.
        assertTrue(form("bas_extenderp", "--status", "edit").contains("enabled number: false"));
        String addNew = form("bas_extenderp", "--status", "addnew", "--click", "saveandnewadd");
        assertFalse(addNew.contains("enabled number"));
        assertTrue(addNew.contains("tip: 暂时不处理待框架提供"));
    }

    @Test
    void viewImageOpensTheViewerWhereTheBillHasAnImage() throws Exception {
        sql("insert into t_task_billimagemap (fid, fbillid, fbilltype, fimagenumber, fimagestate) values"
                + " (1, '7', 'ap_bill', 'KDCC-B7', '2'), (2, '8', 'ap_bill', 'KDCC-B8', '0')");
        scan("KDCC-B7");
        assertTrue(form("ap_bill", "--bill", "--pk", "7", "--op", "viewimage").contains("open url: http://127.0.0.1:"));
        assertTrue(form("ap_bill", "--list", "--focus", "7", "--op", "viewimage").contains("/view?barcode=KDCC-B7"));
        assertTrue(form("ap_bill", "--bill", "--pk", "8", "--op", "viewimage").contains("tip: 此单据无影像，请先上传影像。"));
        assertTrue(form("ap_bill", "--mobile", "--pk", "7", "--op", "viewimage").contains("tip: 当前影像系统不支持移动端查看影像"));

        // The cache still holds the configuration without mobile support, so it is dropped before
        // the mobile view is tried again.
        sql("update t_bas_imageconfig set fsupportmobile = true");
        dropCache();
        String mobile = form("ap_bill", "--mobile", "--pk", "7", "--op", "viewimage");
        assertTrue(mobile.contains("show form: bos_viewinvoicemobile (Floating) {url=http://127.0.0.1:"), mobile);
        assertTrue(mobile.contains("form bos_viewinvoicemobile"), mobile);

        // Disabling configuration 1 leaves none enabled, so viewing reports that there is no image
        // system configuration.
        form("bas_imageconfig", "--op", "disable", "--select", "1");
        assertTrue(form("ap_bill", "--bill", "--pk", "7", "--op", "viewimage").contains("tip: 无启用的影像系统配置，请联系系统管理员。"));
    }
}
