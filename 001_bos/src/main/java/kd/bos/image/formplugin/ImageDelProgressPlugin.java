/*
 * Once the form has bound its data, retries deleting the images listed in its show parameters,
 * batch by batch, and writes each attempt back to the error records. It then shows how many
 * succeeded. Three custom parameters drive it: batchcount; errorInfos, a JSON array of
 * ImageErrorInfo; and existedImageNumber, a JSON array of the image numbers that still need a real
 * delete.
 */
package kd.bos.image.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.image.pojo.ImageErrorInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.image.ImageServiceNewHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 影像删除重试进度：按批次删除传入的影像，累加重试次数并记录重试结果
 */
public class ImageDelProgressPlugin extends AbstractFormPlugin {

    private static final String TABLE_BAS_IMAGEERROR = "bas_imageerrorinfo";
    private static final String SUCCESS = "success";

    @Override
    public void afterBindData(EventObject e) {
        FormShowParameter parameter = getView().getFormShowParameter();
        // batchcount must be at least 1, otherwise from never advances.
        int batchCount = parameter.getCustomParam("batchcount");
        List<ImageErrorInfo> errorInfos = JSONObject.parseArray(parameter.getCustomParam("errorInfos"), ImageErrorInfo.class);
        List<String> existedImageNumbers = JSONObject.parseArray(parameter.getCustomParam("existedImageNumber"), String.class);
        int successCount = 0;
        // Example: with 5 records and batchcount 2 the sublists are [0,2), [2,4) and [4,5), so
        // update runs three times.
        for (int from = 0; from < errorInfos.size(); from += batchCount) {
            List<DynamicObject> retried = new ArrayList<>(batchCount);
            for (ImageErrorInfo info : errorInfos.subList(from, Math.min(from + batchCount, errorInfos.size()))) {
                // 对照已不存在的影像编码无需再删除，视为成功
                String result = existedImageNumbers.contains(info.getImageNumber())
                        ? ImageServiceNewHelper.deleteImage(info.getImageNumber(), info.getCreator(), "") : SUCCESS;
                // successCount counts both real deletions that answer success and numbers skipped
                // because they are not in existedImageNumber.
                if (SUCCESS.equals(result)) {
                    successCount++;
                }
                // Each record is reloaded by its id with only the two fields that change here.
                DynamicObject errorInfo = BusinessDataServiceHelper.loadSingle(TABLE_BAS_IMAGEERROR, "retrycount,retryresult",
                        new QFilter[]{new QFilter("id", "=", info.getId())});
                // The count rises on every attempt, successful or not; retryresult keeps success
                // or the failure text.
                errorInfo.set("retrycount", errorInfo.getInt("retrycount") + 1);
                errorInfo.set("retryresult", result);
                retried.add(errorInfo);
            }
            // One save per batch, so earlier batches stay written even if a later batch fails.
            SaveServiceHelper.update(retried.toArray(new DynamicObject[0]));
        }
        // The total is errorInfos.size(), including skipped numbers.
        getView().showSuccessNotification(String.format(ResManager.loadKDString("删除重试完成，成功%1$s条，共%2$s条。",
                "ImageDelProgressPlugin_0", "bos-image-formplugin"), successCount, errorInfos.size()));
    }
}
