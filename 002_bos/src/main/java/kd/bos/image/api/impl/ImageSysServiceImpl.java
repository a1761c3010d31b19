/*
 * Implements ImageSysService by reading string entries from a loosely typed parameter map and
 * delegating to ImageServiceNewHelper. Except for createImageNo, each method first finds the
 * bill-to-image mapping through ImageBillMapUtil, keyed by sourceSys and billNo. When no mapping
 * exists, these methods return an empty string ("{}" for the state query) and skip the helper
 * call. Rescan and cancel-rescan write the caller's account back to the mapping only when the
 * helper returns "1". viewImage also needs an enabled bas_imageconfig record and throws
 * KDBizException when none exists.
 */
package kd.bos.image.api.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.image.api.service.ImageSysService;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.image.util.ImageBillMapUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.image.ImageServiceNewHelper;

public class ImageSysServiceImpl implements ImageSysService {

	@Override
	public String createImageNo(Map param) {
		// Each entry is cast to String, so a non-string value such as a numeric billId throws
		// ClassCastException, while an absent key simply yields null.
		String sourceSys = (String) param.get("sourceSys");
		String billno = (String) param.get("billNo");
		String billId = (String) param.get("billId");
		String billType = (String) param.get("billType");
		String imageScan = (String) param.get("imageScan");
		String creatorAccount = (String) param.get("creatorAccount");
		String creatorName = (String) param.get("creatorName");
		// The creator id is fixed here rather than read from the map. Only the creator's account
		// and name come from the caller.
		String creatorId = "43007523";// 固定的创建人id
		String orgName = (String) param.get("orgName");
		String orgId = (String) param.get("orgId");
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setSourceSys(sourceSys);
		imageInfo.setBillNo(billno);
		// A missing billId is sent as "0", so the image record always carries some bill id.
		imageInfo.setBillId(billId == null ? "0" : billId);
		imageInfo.setBilltype(billType);
		// imageScan is set only when non-empty, so a null or "" value leaves whatever default
		// ImageInfo holds.
		if (!StringUtils.isEmpty(imageScan)) {
			imageInfo.setImageScan(imageScan);
		}
		imageInfo.setOrgId(orgId);
		imageInfo.setCreatorAccount(creatorAccount);
		imageInfo.setCreatorName(creatorName);
		imageInfo.setCreator(creatorId);
		imageInfo.setOrgName(orgName);
		return ImageServiceNewHelper.createImageInfo(imageInfo);
	}

	@Override
	public String deleteImageNo(Map param) {
		String sourceSys = (String) param.get("sourceSys");
		String billNo = (String) param.get("billNo");
		String updateName = (String) param.get("updateName");
		// The mapping is looked up by source system plus bill number. If there is no match,
		// nothing is deleted and the caller gets "".
		DynamicObject billImageMapDyn = ImageBillMapUtil.getBillImageMapDyn(sourceSys, billNo);
		if (billImageMapDyn == null) {
			return "";
		}
		String imageNo = billImageMapDyn.getString("imagenumber");
		// The image number stored on the mapping, not the bill number, identifies what the helper
		// deletes. The third argument is always passed as an empty string.
		return ImageServiceNewHelper.deleteImage(imageNo, updateName, "");
	}

	@Override
	public String queryImageNoAndState(Map param) {
		String sourceSys = (String) param.get("sourceSys");
		String billNo = (String) param.get("billNo");
		
		DynamicObject imageObj = ImageBillMapUtil.getImageNoAndState(sourceSys, billNo);
		if(imageObj == null)
		{
			// "{}" keeps the return value parseable as a JSON object even when no mapping exists.
			// A match instead yields an object with "imageNo" and "state" keys.
			return "{}";
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("imageNo", imageObj.getString("imagenumber"));
		jsonObject.put("state", imageObj.getString("imagestate"));
		
		return jsonObject.toJSONString();
	}

	@Override
	public String viewImage(Map param) {
		String sourceSys = (String) param.get("sourceSys");
		String billNo = (String) param.get("billNo");
		String userAccount = (String) param.get("userAccount");
		// Only configurations whose enable field equals "A" qualify. loadSingle returns a single
		// record, whose number becomes the image system sent to the viewer.
		QFilter enableFilter = new QFilter("enable", "=", "A");
		DynamicObject imageConfig = BusinessDataServiceHelper.loadSingle("bas_imageconfig",
				"isrelatedview,number", new QFilter[]{enableFilter});
		if (imageConfig == null) {
			throw new KDBizException(ResManager.loadKDString("无启用的影像系统配置，请联系系统管理员。", "ImageSysServiceImpl_0", "bos-mservice-imageplatform-api"));
		}
		String imageSys = imageConfig.getString("number");
		// The configuration check comes before the bill lookup, so a missing configuration throws
		// even for bills that have no image mapping.
		DynamicObject imageViewDo = ImageBillMapUtil.getImageViewDo(sourceSys, billNo);
		if (imageViewDo == null) {
			return "";
		}
		ViewImageVo viewImageVo = new ViewImageVo();
		viewImageVo.setBillId(imageViewDo.getString("billid"));
		// The viewer's user id is the mapping's creator, while the user name is the
		// caller-supplied account, so the two can refer to different people.
		viewImageVo.setUserId(imageViewDo.getString("creator"));
		viewImageVo.setUserName(userAccount);
		viewImageVo.setMobile(false);
		viewImageVo.setBilltype(imageViewDo.getString("billtype"));
		viewImageVo.setImageSys(imageSys);
		// The helper's view result is serialized to a JSON string, unlike the "" returned when no
		// mapping exists.
		return SerializationUtils.toJsonString(ImageServiceNewHelper.viewPhoto(viewImageVo));
	}

	@Override
	public String rescanImage(Map param) throws Exception {
		String sourceSys = (String) param.get("sourceSys");
		String billNo = (String) param.get("billNo");
		String rescanMsg = (String) param.get("rescanMsg");
		String userAccount = (String) param.get("userAccount");
		DynamicObject billImageMapDyn = ImageBillMapUtil.getBillImageMapDyn(sourceSys, billNo);
		if (billImageMapDyn == null) {
			return "";
		}
		String imageNo = billImageMapDyn.getString("imagenumber");
		// The rescan is attributed to the mapping's creator id, converted from long to its decimal
		// string, not to the caller's account.
		String userId = String.valueOf(billImageMapDyn.getLong("creator"));
		String result = ImageServiceNewHelper.imageRscan(imageNo, rescanMsg, userId);
		// Only a result of exactly "1" records userAccount on the mapping. Any other result is
		// returned unchanged and the mapping is left as is.
		if ("1".equals(result)) {
			ImageBillMapUtil.updateAccountDyn(sourceSys, billNo, userAccount);
		}
		return result;
	}

	@Override
	public String cancelRescanImage(Map param) throws Exception {
		String sourceSys = (String) param.get("sourceSys");
		String billNo = (String) param.get("billNo");
		String cancelRescanMsg = (String) param.get("cancelRescanMsg");
		String userAccount = (String) param.get("userAccount");
		DynamicObject billImageMapDyn = ImageBillMapUtil.getBillImageMapDyn(sourceSys, billNo);
		if (billImageMapDyn == null) {
			return "";
		}
		String imageNo = billImageMapDyn.getString("imagenumber");
		String userId = String.valueOf(billImageMapDyn.getLong("creator"));
		// Follows the same steps as rescanImage, with the same creator attribution and the same
		// "1"-only account update, but calls the cancel operation.
		String result = ImageServiceNewHelper.cancelRescan(imageNo, cancelRescanMsg, userId);
		if ("1".equals(result)) {
			ImageBillMapUtil.updateAccountDyn(sourceSys, billNo, userAccount);
		}
		return result;
	}
}
