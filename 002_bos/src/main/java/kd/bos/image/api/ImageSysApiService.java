/*
 * Receives image-platform web API calls, picks the operation from the last segment of the request
 * URL, checks its parameters, runs it through ImageSysServiceImpl and turns the raw string it
 * returns into an ApiResult. doCustomService drives each request in this order: choose the
 * parameters, validate, invokeImageSysService, then map the result per operation. validate does
 * not throw for bad input; it reports through a small map with a "success" flag and an optional
 * "errMsg". Exceptions raised while invoking or mapping are logged and returned as a failed result
 * that carries the exception message.
 */
package kd.bos.image.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.bos.image.api.impl.ImageSysServiceImpl;
import kd.bos.image.api.service.ImageSysService;
import kd.bos.image.pojo.ImageReturnData;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

/**
 * 影像云平台API接口
 */
public class ImageSysApiService implements IBillWebApiPlugin {

    /**
     * Shared by all requests to trace each operation name, its parameters and the raw service
     * result.
     */
    private static final Log log = LogFactory.getLog(ImageSysApiService.class);

    @Override
    public String getVersion() {
        // Version reported to the web API framework for this plugin.
        return "2.0";
    }

    @Override
    public ApiResult doCustomService(WebApiContext ctx) {
        String url = ctx.getRequestURL();
        String serviceApiName = getMethodName(url);
        Map<String, Object> data = ctx.getData();
        Map<String, Object> queryString = ctx.getQueryString();
        // Body data wins when it is non-empty, and the query string is used only when the body is
        // empty; when both are empty params is null and the request is rejected at once, so later
        // steps never see a null or empty map.
        Map<String, Object> params = CollectionUtils.isEmpty(data) ? (CollectionUtils.isEmpty(queryString) ? null : queryString) : data;
        if(CollectionUtils.isEmpty(params)){
            return ApiResult.fail(ResManager.loadKDString("请检查是否按要求传参。", "ImageSysApiService_6", "bos-mservice-imageplatform-api"));
        }
        // Logs the whole parameter map as JSON before any validation, so rejected requests are
        // traced too.
        log.info("调用的接口:"+serviceApiName+",请求参数："+ SerializationUtils.toJsonString(params));
        try {
            Map<String, Object> validateMap = validate(serviceApiName, params);
            // validate puts "success" before any other step, so the key is present on every path
            // and the unboxing cast finds a Boolean.
            if(!(boolean)validateMap.get("success")){
                return ApiResult.fail((String) validateMap.get("errMsg"));
            }
            // For an operation name with no case, invokeImageSysService returns the empty string,
            // which the default branch below passes through as a success.
            String retData = invokeImageSysService(serviceApiName, params);
            log.info("调用的接口:"+serviceApiName+",返回的结果:"+retData);
            ImageReturnData returnData = null;

            ApiResult result;
            switch (serviceApiName) {
                case "createImageNo":
                    if(StringUtils.isEmpty(retData)){
                        return ApiResult.fail(ResManager.loadKDString("创建影像编码失败。", "ImageSysApiService_1", "bos-mservice-imageplatform-api"));
                    }
                    // The returned image number is split at the first hyphen, so "ABC-1001" gives
                    // prefix "ABC" and billNo "1001" and succeeds, while "ABC-null" has the
                    // literal text null after the hyphen and is reported as a failure.
                    String prefix =  retData.substring(0, retData.indexOf('-'));
                    String billNo = retData.substring(prefix.length() + 1);
                    if(!billNo.equals("null")) {
                        returnData = new ImageReturnData();
                        returnData.setImageNo(retData);
                        result = ApiResult.success(SerializationUtils.toJsonString(returnData));
                    } else {
                        result = ApiResult.fail(ResManager.loadKDString("创建影像编码失败。", "ImageSysApiService_1", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "deleteImageNo":
                    // Succeeds only when the service returns exactly "success"; any other value,
                    // including the empty string, is reported with the already-deleted message.
                    if("success".equals(retData)) {
                        result = ApiResult.success("");
                    } else {
                        result = ApiResult.fail(ResManager.loadKDString("数据已被删除。", "ImageSysApiService_18", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "viewImage":
                    if(StringUtils.isEmpty(retData)){
                        return ApiResult.fail(ResManager.loadKDString("查询不到该单据的影像信息。", "ImageSysApiService_17", "bos-mservice-imageplatform-api"));
                    }
                    // The view result is JSON for ViewImageVo; a non-blank message field is
                    // treated as no image found, otherwise the raw JSON string itself is returned
                    // as the success data.
                    ViewImageVo viewImageVo = SerializationUtils.fromJsonString(retData, ViewImageVo.class);
                    if(StringUtils.isNotBlank(viewImageVo.getMessage())) {
                        result = ApiResult.fail(ResManager.loadKDString("查询不到该单据的影像信息。", "ImageSysApiService_17", "bos-mservice-imageplatform-api"));
                    }else {
                        result = ApiResult.success(retData);
                    }
                    break;
                case "rescanImage":
                    // Rescan and cancel-rescan both treat only the literal "1" as success;
                    // anything else, including empty, fails.
                    if("1".equals(retData)) {
                        result = ApiResult.success("");
                    } else {
                        result = ApiResult.fail(ResManager.loadKDString("退扫影像失败。", "ImageSysApiService_4", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "cancelRescanImage":
                    if("1".equals(retData)) {
                        result = ApiResult.success("");
                    } else {
                        result = ApiResult.fail(ResManager.loadKDString("取消退扫影像失败。", "ImageSysApiService_5", "bos-mservice-imageplatform-api"));
                    }
                    break;
                // queryImageNoAndState and any unmatched name return the service string unchanged
                // as success data.
                case "queryImageNoAndState":
                default:
                    result = ApiResult.success(retData);
                    break;
            }
            return result;
        } catch (Exception exp) {
            log.error("影像接口内部错误："+ exp.getMessage(),exp);
            return ApiResult.fail(String.format(ResManager.loadKDString("调影像接口内部错误：%1$s", "ImageSysApiService_19", "bos-mservice-imageplatform-api"), exp.getMessage()));
        }
    }

    /**
     * 获取请求的方法名
     * @param url
     * @return
     */
    private String getMethodName(String url) {
        // Pattern.quote makes the slash a literal for split, and the last element is taken, so
        // ".../image/viewImage" yields "viewImage"; split drops trailing empty strings, so a
        // trailing slash as in ".../viewImage/" still yields "viewImage".
        String quote = Pattern.quote("/");
        return url.split(quote)[url.split(quote).length - 1];
    }

    /**
     * 调用影像平台方法
     * @param methodName
     * @param paras
     * @return
     * @throws Exception
     */
    public String invokeImageSysService(String methodName, Map paras) throws Exception {
        // A new implementation instance is built per call, so nothing is kept between requests.
        ImageSysService service = new ImageSysServiceImpl();
        // Starts empty so an unmatched operation name returns "" rather than null.
        String retData = "";
        switch (methodName) {
            case "createImageNo":
                retData = service.createImageNo(paras);
                break;
            case "deleteImageNo":
                retData = service.deleteImageNo(paras);
                break;
            case "viewImage":
                retData = service.viewImage(paras);
                break;
            case "rescanImage":
                retData = service.rescanImage(paras);
                break;
            case "cancelRescanImage":
                retData = service.cancelRescanImage(paras);
                break;
            case "queryImageNoAndState":
                retData = service.queryImageNoAndState(paras);
                break;
            default:
                break;
        }
        return retData;
    }

    /**
     * 参数校验
     * @param methodName
     * @param param
     * @return
     */
    private Map<String,Object> validate(String methodName, Map<String,Object> param) {
        // Capacity 2 matches the only two keys ever written, success and errMsg.
        Map<String,Object> resultMap = new HashMap<>(2);
        // Starts as passed; each failed check flips it to FALSE and writes errMsg, and a later
        // failed check overwrites an earlier message.
        resultMap.put("success", Boolean.TRUE);
        String sourceSys = null;
        String billno = null;
        String billId = null;
        String orgName = null;
        String orgId = null;
        String userAccount = null;
        String rescanMsg = null;
        String cancelRescanMsg = null;
        String imageScan = null;
        try {
            // Every value is cast to String, so a caller sending a non-string such as a number for
            // orgId raises ClassCastException, which the outer catch reports as a type mismatch;
            // sourceSys uses isEmpty while billNo uses isBlank, so a whitespace-only sourceSys
            // passes here.
            sourceSys = (String) param.get("sourceSys");
            if(StringUtils.isEmpty(sourceSys)){
                resultMap.put("success", Boolean.FALSE);
                resultMap.put("errMsg", ResManager.loadKDString("参数sourceSys为必传字段。", "ImageSysApiService_7", "bos-mservice-imageplatform-api"));
                return resultMap;
            }
            // billNo is required for every operation, including queryImageNoAndState and unmatched
            // names.
            billno = (String) param.get("billNo");
            if(StringUtils.isBlank(billno)){
                resultMap.put("success", Boolean.FALSE);
                resultMap.put("errMsg", ResManager.loadKDString("参数billno为必传字段。", "ImageSysApiService_8", "bos-mservice-imageplatform-api"));
                return resultMap;
            }
            switch (methodName) {
                case "createImageNo":
                    orgName = (String) param.get("orgName");
                    orgId = (String) param.get("orgId");
                    imageScan = (String) param.get("imageScan");
                    billId = (String) param.get("billId");
                    // The else-if chain reports only the first failing check among orgId, orgName
                    // and imageScan; imageScan is optional but, when present and not blank, must
                    // be "1" or "2".
                    if(StringUtils.isBlank(orgId)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数orgId为必传字段。", "ImageSysApiService_9", "bos-mservice-imageplatform-api"));
                    } else if(StringUtils.isEmpty(orgName)) {
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数orgName为必传字段。", "ImageSysApiService_10", "bos-mservice-imageplatform-api"));
                    } else if( StringUtils.isNotBlank(imageScan) && !"1".equals(imageScan) && !"2".equals(imageScan)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数imageScan的值必须传1或者2。", "ImageSysApiService_16", "bos-mservice-imageplatform-api"));
                    }
                    // billId is optional; when present it is trimmed and then checked for length
                    // and parseability independently, so its message can replace one set by the
                    // orgId, orgName or imageScan checks above.
                    if(billId != null){
                        billId = billId.trim();
                        int length = billId.length();
                        if(length > 20){
                            resultMap.put("success", Boolean.FALSE);
                            resultMap.put("errMsg", ResManager.loadKDString("参数billId的长度不能超过19位。", "ImageSysApiService_20", "bos-mservice-imageplatform-api"));
                        }
                        // billId 必须能解析为长整数
                        try{
                            // Only whether parsing throws matters; the parsed value is discarded.
                            // A 20-digit value such as "99999999999999999999" passes the length
                            // check but exceeds the long range and fails here, and "12a" fails as
                            // non-numeric.
                            Long.parseLong(billId);
                        }catch (Exception e) {
                            resultMap.put("success", Boolean.FALSE);
                            resultMap.put("errMsg", ResManager.loadKDString("参数billId的值仅包含数字。", "ImageSysApiService_21", "bos-mservice-imageplatform-api"));
                        }
                    }
                    break;
                case "deleteImageNo":
                    // The same check as viewImage.
                    userAccount = (String) param.get("userAccount");
                    if(StringUtils.isBlank(userAccount)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数userAccount为必传字段。", "ImageSysApiService_12", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "viewImage":
                    userAccount = (String) param.get("userAccount");
                    if(StringUtils.isBlank(userAccount)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数userAccount为必传字段。", "ImageSysApiService_12", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "rescanImage":
                    // Rescan needs a non-blank reason text in rescanMsg.
                    rescanMsg = (String) param.get("rescanMsg");
                    if(StringUtils.isBlank(rescanMsg)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数rescanMsg为必传字段。", "ImageSysApiService_13", "bos-mservice-imageplatform-api"));
                    }
                    break;
                case "cancelRescanImage":
                    // Cancelling a rescan needs a non-blank reason text in cancelRescanMsg.
                    cancelRescanMsg = (String) param.get("cancelRescanMsg");
                    if(StringUtils.isBlank(cancelRescanMsg)){
                        resultMap.put("success", Boolean.FALSE);
                        resultMap.put("errMsg", ResManager.loadKDString("参数cancelRescanMsg为必传字段。", "ImageSysApiService_14", "bos-mservice-imageplatform-api"));
                    }
                    break;
                // Needs nothing beyond the sourceSys and billNo already checked.
                case "queryImageNoAndState":
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while reading parameters, chiefly a failed String cast, becomes a
            // type-mismatch failure instead of propagating to doCustomService.
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("errMsg", ResManager.loadKDString("传入参数类型不匹配。", "ImageSysApiService_11", "bos-mservice-imageplatform-api"));
        }
        return resultMap;
    }
}
