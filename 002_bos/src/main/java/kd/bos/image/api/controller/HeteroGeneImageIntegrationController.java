/*
 * Exposes two POST endpoints under /image that pass an external system's bill image data to
 * ImageServiceNewHelper, either to sync it or to delete it by bill id. Both handlers read the
 * helper's result map the same way. A false "success" entry becomes a failed API result carrying
 * the map's "code" and "msg". Any other outcome returns success with no payload.
 */
package kd.bos.image.api.controller;

import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import kd.bos.image.pojo.HeteroGeneImageInfo;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiErrorCode;
import kd.bos.openapi.common.custom.annotation.ApiErrorCodes;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiRequestBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

/**
 * 影像集成服务接口
 */
@ApiController(value = "image", desc = "影像集成服务接口")
@ApiMapping("/image")
public class HeteroGeneImageIntegrationController {

    /**
     * 同步影像信息
     * @param heteroGeneImageInfo 异构系统影像信息
     * @return 同步结果
     */
    @ApiPostMapping(value = "/syncHeteroGeneImageInfo", desc = "同步异构ERP系统的影像信息")
    @ApiErrorCodes({@ApiErrorCode(code = "bos-image.100001", desc = "影像状态可选值为0,2,3,4"),
                    @ApiErrorCode(code = "bos-image.100002", desc = "影像编码已存在") })
    public CustomApiResult<?> syncHeteroGeneImageInfo(@NotNull @Valid @ApiRequestBody("单据影像信息") HeteroGeneImageInfo heteroGeneImageInfo) {
        Map<String, Object> resultMap = ImageServiceNewHelper.synHeteroGeneImageInfo(heteroGeneImageInfo);
        // The cast unboxes the map value, so a result map without a "success" entry makes this
        // line throw NullPointerException instead of returning a failure.
        boolean success = (boolean) resultMap.get("success");
        if(!success) {
            String errorCode = (String) resultMap.get("code");
            String msg = (String) resultMap.get("msg");
            // The helper's code and message are passed through unchanged, so the error code the
            // caller sees is whatever string the helper put in the map.
            return CustomApiResult.fail(errorCode, msg);
        } else {
            return CustomApiResult.success(null);
        }
    }

    /**
     * 删除影像信息
     * @param heteroGeneId 异构单据ID
     * @return 删除结果
     */
    @ApiPostMapping(value = "/delHeteroGeneImageInfo", desc = "删除异构ERP系统的影像信息")
    @ApiErrorCodes(@ApiErrorCode(code = "bos-image.100003", desc = "异构单据id不存在"))
    public CustomApiResult<?> delHeteroGeneImageInfo(
            @ApiParam(value = "heteroGeneId", required = true) String heteroGeneId) {
        // Uses the same result-map contract as the sync handler. The id reaches the helper as
        // given, with no checks here beyond the required flag on the parameter.
        Map<String, Object> resultMap = ImageServiceNewHelper.delHeteroGeneImageInfo(heteroGeneId);
        boolean success = (boolean) resultMap.get("success");
        if(!success) {
            String errorCode = (String) resultMap.get("code");
            String msg = (String) resultMap.get("msg");
            return CustomApiResult.fail(errorCode, msg);
        } else {
            return CustomApiResult.success(null);
        }
    }
}
