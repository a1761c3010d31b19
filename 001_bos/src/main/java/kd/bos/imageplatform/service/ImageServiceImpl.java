/*
 * Implements the image service over the bill-image map entity task_billimagemap and the error
 * entity bas_imageerrorinfo. Map queries share MAP_FIELDS and a few lookup helpers, and state
 * changes go through setImageState, which also stamps modifytime. Calls that reach the image
 * system first resolve the enabled system's adapter and fill a request pojo. They rethrow checked
 * exceptions as unchecked and, on a SUCCESS answer, move the local image state to match. Failed
 * deletions are recorded once in the error entity and replayed by deleteImageRetry.
 */
package kd.bos.imageplatform.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.image.api.ImageService;
import kd.bos.image.enums.ImageStateEnum;
import kd.bos.image.pojo.ImageConstant;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.imageplatform.common.ImageOperaionEnum;
import kd.bos.imageplatform.helper.NoticeImageSysHelper;
import kd.bos.imageplatform.pojo.NoticeImageSys2RescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSys2getScanHomeInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysCancelRescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysDestroyInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysViewInfo;
import kd.bos.imageplatform.util.SSCImageUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 影像服务：单据影像对照表（task_billimagemap）的维护，以及经启用影像系统的适配器完成的扫描、查看、重扫和删除
 */
public class ImageServiceImpl implements ImageService {

	private static final Log log = LogFactory.getLog(ImageServiceImpl.class);
	private static final String BILL_IMAGE_MAP = "task_billimagemap";
	private static final String IMAGE_ERROR_INFO = "bas_imageerrorinfo";
	/**
	 * Columns loaded by every map query here; toImageInfo and the updates below read and write
	 * only these.
	 */
	private static final String MAP_FIELDS = "billid,billnumber,billtype,imagestate,imagenumber,sourcesys,creator,creatororgid,heterogeneid,createtime,modifytime,scanuserid,scantime";
	/**
	 * Default source system, and the prefix of generated image numbers.
	 */
	private static final String DEFAULT_SOURCE_SYS = "KDCC";
	/**
	 * Returned by deleteImage after removal; it is distinct from ImageStateEnum.SUCCESS, which
	 * adapter answers are compared with.
	 */
	private static final String SUCCESS = "success";

	/**
	 * 启用影像系统的适配器；无启用影像系统时抛出异常，启用的系统没有适配器时返回null
	 */
	private NoticeImageSysHelper getImageSysHelper() {
		// Having no enabled system throws, and callers make this call outside their try blocks. An
		// enabled system without an adapter class yields null, which every caller except
		// deleteImage turns into a null result.
		ImageSysInfo imageSysInfo = SSCImageUtils.getEnableImageSysInfo();
		if (imageSysInfo == null) {
			throw new KDBizException(ResManager.loadKDString("无启用的影像系统配置，请联系系统管理员。", "ImageServiceImpl_0", "bos-mservice-form"));
		}
		return NoticeImageSysHelper.getInstance(imageSysInfo.getNumber());
	}

	/**
	 * Runtime exceptions pass through unchanged; checked ones are wrapped in KDException, keeping
	 * message and cause.
	 */
	private static RuntimeException unchecked(Exception e) {
		return e instanceof RuntimeException ? (RuntimeException) e : new KDException(e.getMessage(), e);
	}

	/**
	 * First map whose field equals the value.
	 */
	private DynamicObject getMap(String field, Object value) {
		return BusinessDataServiceHelper.loadSingle(BILL_IMAGE_MAP, MAP_FIELDS, new QFilter[] { new QFilter(field, "=", value) });
	}

	/**
	 * Only null falls back to KDCC; an empty string is kept.
	 */
	private static String getSourceSys(ImageInfo imageInfo) {
		return imageInfo.getSourceSys() == null ? DEFAULT_SOURCE_SYS : imageInfo.getSourceSys();
	}

	/**
	 * 单据（来源系统为空时按KDCC）的对照
	 */
	private DynamicObject getBillMap(ImageInfo imageInfo) {
		// Matches on bill number, not bill id, together with the source system.
		QFilter filter = new QFilter("sourcesys", "=", getSourceSys(imageInfo)).and("billnumber", "=", imageInfo.getBillNo());
		return BusinessDataServiceHelper.loadSingle(BILL_IMAGE_MAP, MAP_FIELDS, new QFilter[] { filter });
	}

	/**
	 * value may be a single value or a collection; the in filter returns every map whose field is
	 * among them.
	 */
	private DynamicObject[] getMaps(String field, Object value) {
		return BusinessDataServiceHelper.load(BILL_IMAGE_MAP, MAP_FIELDS, new QFilter[] { new QFilter(field, "in", value) });
	}

	/**
	 * 修改影像编码对应对照表的影像状态，无对照时返回false
	 */
	private boolean setImageState(String imageNo, String state) {
		// Only the first map found by image number is changed.
		DynamicObject map = getMap("imagenumber", imageNo);
		if (map == null) {
			return false;
		}
		map.set("imagestate", state);
		map.set("modifytime", new Date());
		SaveServiceHelper.update(new DynamicObject[] { map });
		return true;
	}

	/**
	 * Copies the stored columns into a new ImageInfo; modifytime, scanuserid and scantime are not
	 * carried over.
	 */
	private static ImageInfo toImageInfo(DynamicObject map) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImageNo(map.getString("imagenumber"));
		imageInfo.setBillId(map.getString("billid"));
		imageInfo.setBillNo(map.getString("billnumber"));
		imageInfo.setBilltype(map.getString("billtype"));
		imageInfo.setImageState(map.getString("imagestate"));
		imageInfo.setSourceSys(map.getString("sourcesys"));
		imageInfo.setCreator(map.getString("creator"));
		imageInfo.setOrgId(map.getString("creatororgid"));
		imageInfo.setHeterogeneid(map.getString("heterogeneid"));
		imageInfo.setCreatetime(map.getDate("createtime"));
		return imageInfo;
	}

	@Override
	public String getScanHomeUrl(String personId, String scanLocation, boolean allowShowAnnotation, boolean allowHideMask,
			boolean allowEditAnnotationMask, String language) {
		// null when the enabled system has no adapter.
		NoticeImageSysHelper helper = getImageSysHelper();
		if (helper == null) {
			return null;
		}
		NoticeImageSys2getScanHomeInfo scanHomeInfo = new NoticeImageSys2getScanHomeInfo();
		scanHomeInfo.setPersonId(personId);
		scanHomeInfo.setScanLocation(scanLocation);
		scanHomeInfo.setAllowShowAnnotation(allowShowAnnotation);
		scanHomeInfo.setAllowHideMask(allowHideMask);
		scanHomeInfo.setAllowEditAnnotationMask(allowEditAnnotationMask);
		scanHomeInfo.setLanguage(language);
		try {
			return helper.getScanHomeUrl(scanHomeInfo);
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	@Override
	public String getImageInfo(String billId) {
		DynamicObject map = getMap("billid", billId);
		// Gives an empty JSON object when the bill has no map; otherwise imageNo and state.
		JSONObject imageInfo = new JSONObject();
		if (map != null) {
			imageInfo.put("imageNo", map.getString("imagenumber"));
			imageInfo.put("state", map.getString("imagestate"));
		}
		return imageInfo.toJSONString();
	}

	@Override
	public String imageReady(String billId) {
		DynamicObject map = getMap("billid", billId);
		// Returns the text true or false; a bill without a map gives false.
		return String.valueOf(map != null && ImageStateEnum.HAS_IMAGE_VALUE.equals(map.getString("imagestate")));
	}

	@Override
	public String updateImageState(String imageNo) {
		// Maps the boolean to ImageStateEnum.SUCCESS, or to NOT_EXIST when no map has this image
		// number.
		return setImageState(imageNo, ImageStateEnum.HAS_IMAGE_VALUE) ? ImageStateEnum.SUCCESS : ImageStateEnum.NOT_EXIST;
	}

	@Override
	public String viewPhoto(String imageNo, String userId, String userName) {
		NoticeImageSysHelper helper = getImageSysHelper();
		if (helper == null) {
			return null;
		}
		// Only the bar code and viewer are filled in; the other options stay as created.
		NoticeImageSysViewInfo viewInfo = new NoticeImageSysViewInfo();
		viewInfo.setBarCode(imageNo);
		viewInfo.setViewPersonId(userId);
		viewInfo.setViewPersonName(userName);
		try {
			return helper.viewPhoto(viewInfo);
		} catch (Exception e) {
			throw unchecked(e);
		}
	}

	@Override
	public ViewImageVo viewPhoto(ViewImageVo viewImageVo) {
		// Bill type narrows the match only when it is given.
		QFilter filter = new QFilter("billid", "=", viewImageVo.getBillId());
		if (StringUtils.isNotBlank(viewImageVo.getBilltype())) {
			filter.and("billtype", "=", viewImageVo.getBilltype());
		}
		DynamicObject map = BusinessDataServiceHelper.loadSingle(BILL_IMAGE_MAP, MAP_FIELDS, new QFilter[] { filter });
		// Checks run in order: no map, no image, discarded; only after all three is the image
		// system asked for a URL.
		if (map == null) {
			viewImageVo.setMessage(ImageConstant.NOMAP_TIP);
		} else if (ImageStateEnum.NO_IMAGE_VALUE.equals(map.getString("imagestate"))) {
			viewImageVo.setMessage(ImageConstant.NOIMAGE_TIP);
		} else if (ImageStateEnum.DISCARD_IMAGE_VALUE.equals(map.getString("imagestate"))) {
			viewImageVo.setMessage(ImageConstant.DISCARD_TIP);
		} else {
			String url = null;
			try {
				url = viewPhoto(map.getString("imagenumber"), viewImageVo.getUserId(), viewImageVo.getUserName());
			} catch (KDBizException e) {
				throw e;
			} catch (Exception e) {
				log.error("查看影像异常：" + e.getMessage(), e);
			}
			// A blank URL also comes back when the enabled system has no adapter.
			if (StringUtils.isBlank(url)) {
				viewImageVo.setMessage(ImageConstant.ABNORMAL_TIP);
			} else {
				viewImageVo.setUrl(url);
			}
		}
		return viewImageVo;
	}

	@Override
	public String imageRscan(String imageNo, String rescanMessage, String userId) {
		NoticeImageSysHelper helper = getImageSysHelper();
		if (helper == null) {
			return null;
		}
		NoticeImageSys2RescanInfo rescanInfo = new NoticeImageSys2RescanInfo();
		rescanInfo.setBarCode(imageNo);
		rescanInfo.setRescanPerson(userId);
		rescanInfo.setRescanMessage(rescanMessage);
		String result;
		try {
			result = helper.rescan(rescanInfo);
		} catch (Exception e) {
			throw unchecked(e);
		}
		// Local state moves to rescan only on a SUCCESS answer; any other answer is returned
		// without touching the map, and a missing map is ignored.
		if (ImageStateEnum.SUCCESS.equals(result)) {
			setImageState(imageNo, ImageStateEnum.RESCAN_IAMGE_VALUE);
		}
		return result;
	}

	@Override
	public String imageRescan(String imageNo, String rescanMessage, String userId, Integer rescanType) {
		// Runs the same flow as imageRscan.
		return imageRscan(imageNo, rescanMessage, userId);
	}

	@Override
	public String cancelRescan(String imageNo, String cancelMessage, String cancelUser) {
		NoticeImageSysHelper helper = getImageSysHelper();
		if (helper == null) {
			return null;
		}
		NoticeImageSysCancelRescanInfo cancelRescanInfo = new NoticeImageSysCancelRescanInfo();
		cancelRescanInfo.setBarCode(imageNo);
		cancelRescanInfo.setCancelUser(cancelUser);
		cancelRescanInfo.setCancelMessage(cancelMessage);
		String result;
		try {
			result = helper.cancelRescan(cancelRescanInfo);
		} catch (Exception e) {
			throw unchecked(e);
		}
		// On a SUCCESS answer the image returns to the has-image state.
		if (ImageStateEnum.SUCCESS.equals(result)) {
			setImageState(imageNo, ImageStateEnum.HAS_IMAGE_VALUE);
		}
		return result;
	}

	/**
	 * 影像系统销毁影像（"1"已删除、"-1"不存在）后删除对照；否则记录一次删除失败信息，返回原因
	 */
	@Override
	public String deleteImage(String imageNo, String applicant, String account) {
		// Throws here, outside the try, when no image system is enabled.
		NoticeImageSysHelper helper = getImageSysHelper();
		String reason;
		try {
			// With no adapter the deletion counts as done, and only the local map is removed.
			reason = helper == null ? ImageStateEnum.SUCCESS : destroyImage(helper, imageNo);
		} catch (Exception e) {
			log.error("删除影像异常：" + e.getMessage(), e);
			// The exception message becomes the reason; a null message makes the reason null,
			// which matches neither accepted value.
			reason = e.getMessage();
		}
		// A destroyed image and an already-missing one both drop every map with this image number.
		if (ImageStateEnum.SUCCESS.equals(reason) || ImageStateEnum.NOT_EXIST.equals(reason)) {
			DeleteServiceHelper.delete(BILL_IMAGE_MAP, new QFilter[] { new QFilter("imagenumber", "=", imageNo) });
			return SUCCESS;
		}
		// At most one error record per image and delete operation is written, so repeated
		// failures, including those during deleteImageRetry, add no rows; the retry count lives on
		// that one record.
		QFilter filter = new QFilter("imagenumber", "=", imageNo).and("operation", "=", ImageOperaionEnum.DELETE.getValue());
		if (BusinessDataServiceHelper.loadSingle(IMAGE_ERROR_INFO, "id", new QFilter[] { filter }) == null) {
			DynamicObject errorInfo = new DynamicObject(EntityMetadataCache.getDataEntityType(IMAGE_ERROR_INFO));
			errorInfo.set("imagenumber", imageNo);
			errorInfo.set("operation", ImageOperaionEnum.DELETE.getValue());
			// The creator is the bos_user record of the current request user.
			errorInfo.set("creator", BusinessDataServiceHelper.loadSingle("bos_user", "id",
					new QFilter[] { new QFilter("id", "=", RequestContext.get().getUserId()) }));
			errorInfo.set("createtime", new Date());
			// A new record starts at zero retries.
			errorInfo.set("retrycount", 0);
			SaveServiceHelper.save(new DynamicObject[] { errorInfo });
		}
		return reason;
	}

	private static String destroyImage(NoticeImageSysHelper helper, String imageNo) throws Exception {
		NoticeImageSysDestroyInfo destroyInfo = new NoticeImageSysDestroyInfo();
		destroyInfo.setImageNo(imageNo);
		return helper.destroyImage(destroyInfo);
	}

	@Override
	public boolean discardImage(NoticeImageInfo imageInfo) {
		// A non-blank image number takes precedence; otherwise every map of the bill is discarded.
		DynamicObject[] maps = StringUtils.isNotBlank(imageInfo.getImageNo())
				? getMaps("imagenumber", imageInfo.getImageNo()) : getMaps("billid", imageInfo.getBillId());
		for (DynamicObject map : maps) {
			map.set("imagestate", ImageStateEnum.DISCARD_IMAGE_VALUE);
		}
		// modifytime is not stamped here, unlike in setImageState.
		SaveServiceHelper.update(maps);
		// false when no map matched.
		return maps.length > 0;
	}

	@Override
	public void discardImageBatch(List<String> billIds) {
		// One discardImage call, and so one query, per bill id; their results are dropped.
		for (String billId : billIds) {
			NoticeImageInfo imageInfo = new NoticeImageInfo();
			imageInfo.setBillId(billId);
			discardImage(imageInfo);
		}
	}

	@Override
	public boolean invokeSynBillImageMap(HashMap imageInfoMap) {
		// Round-trips the map through JSON so its keys bind to ImageInfo properties by name;
		// unknown keys are dropped.
		ImageInfo imageInfo = JSON.parseObject(JSON.toJSONString(imageInfoMap), ImageInfo.class);
		DynamicObject map = getBillMap(imageInfo);
		// Looked up by source system and bill number; when there is no map, a new one is saved
		// with the given image number.
		if (map == null) {
			SaveServiceHelper.save(new DynamicObject[] { ImageInfo.covertImageInfo(imageInfo, imageInfo.getImageNo()) });
		} else {
			// Blank incoming values keep the stored image number and state.
			map.set("imagenumber", StringUtils.isNotBlank(imageInfo.getImageNo()) ? imageInfo.getImageNo() : map.getString("imagenumber"));
			map.set("imagestate", StringUtils.isNotBlank(imageInfo.getImageState()) ? imageInfo.getImageState() : map.getString("imagestate"));
			map.set("modifytime", new Date());
			SaveServiceHelper.update(new DynamicObject[] { map });
		}
		// true whenever nothing throws.
		return true;
	}

	@Override
	public String generateImageNumber(DynamicObject imageRule) {
		// Example: billno AP001 gives KDCC-AP001.
		return DEFAULT_SOURCE_SYS + "-" + imageRule.getString("billno");
	}

	@Override
	public String excuteImageStrategy(DynamicObject imageRule, Long orgId) {
		// Gives the same result as generateImageNumber.
		return generateImageNumber(imageRule);
	}

	@Override
	public void SynEasImageMap(String imageNo, String scanUser) {
		// Records who scanned and when; does nothing when no map has this image number.
		DynamicObject map = getMap("imagenumber", imageNo);
		if (map != null) {
			map.set("scanuserid", scanUser);
			map.set("scantime", new Date());
			SaveServiceHelper.update(new DynamicObject[] { map });
		}
	}

	@Override
	public ImageInfo createHeterogeneImageInfo(ImageInfo imageInfo) {
		// Keeps a caller-supplied image number for a new map.
		return createImageInfo(imageInfo, true);
	}

	/**
	 * 单据已有对照时返回其影像编码，否则以 来源系统-单据编号 （或保留传入的影像编码）新建对照
	 */
	private ImageInfo createImageInfo(ImageInfo imageInfo, boolean keepImageNo) {
		String sourceSys = getSourceSys(imageInfo);
		DynamicObject map = getBillMap(imageInfo);
		// An existing map wins: its image number overwrites the one passed in, and nothing is
		// saved.
		if (map != null) {
			imageInfo.setImageNo(map.getString("imagenumber"));
			return imageInfo;
		}
		// Example: source null, bill B01 and no kept number give the image number KDCC-B01.
		if (!keepImageNo || StringUtils.isBlank(imageInfo.getImageNo())) {
			imageInfo.setImageNo(sourceSys + "-" + imageInfo.getBillNo());
		}
		// The same object is updated and returned.
		SaveServiceHelper.save(new DynamicObject[] { ImageInfo.covertImageInfo(imageInfo, imageInfo.getImageNo()) });
		return imageInfo;
	}

	@Override
	public String CreateImageInfo(ImageInfo imageInfo) {
		// Always generates source-bill numbers for new maps.
		return createImageInfo(imageInfo, false).getImageNo();
	}

	@Override
	public Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfos) {
		// Keyed by bill id in input order; a repeated bill id keeps its first position but ends up
		// holding the later result.
		Map<String, ImageInfo> created = new LinkedHashMap<>();
		for (ImageInfo imageInfo : imageInfos) {
			created.put(imageInfo.getBillId(), createHeterogeneImageInfo(imageInfo));
		}
		return created;
	}

	@Override
	public void CreateImageInfoBatchAsyn(List<ImageInfo> imageInfos) {
		// Starts a new thread on each call and returns at once; the result map is discarded and
		// any failure stays on that thread.
		new Thread(() -> createImageInfoBatch(imageInfos), "image-create-batch").start();
	}

	@Override
	public ImageInfo getImageInfoInside(ImageInfo imageInfo) {
		DynamicObject map = getMap("imagenumber", imageInfo.getImageNo());
		// null when no map has the image number.
		return map == null ? null : toImageInfo(map);
	}

	@Override
	public ImageInfo auditImage(ImageInfo imageInfo) {
		// With no map nothing changes, and the reload returns null.
		setImageState(imageInfo.getImageNo(), imageInfo.getImageState());
		return getImageInfoInside(imageInfo);
	}

	@Override
	public Map<String, ImageInfo> getImageInfoInsideBatch(List<String> keys, String field) {
		// A blank field means imagenumber; results are keyed by the loaded value of that field, so
		// it has to be one of MAP_FIELDS.
		String keyField = StringUtils.isBlank(field) ? "imagenumber" : field;
		Map<String, ImageInfo> imageInfos = new LinkedHashMap<>();
		// Keys without a map are absent; when two maps share a key value, the later one remains.
		for (DynamicObject map : getMaps(keyField, keys)) {
			imageInfos.put(map.getString(keyField), toImageInfo(map));
		}
		return imageInfos;
	}

	/**
	 * 重试最近days天内删除失败的影像，累加重试次数并记录重试结果
	 */
	@Override
	public void deleteImageRetry(int days) {
		// Example: days 7 reaches back 7 × 86,400,000 = 604,800,000 ms from now; 24L keeps the
		// product in long arithmetic.
		Date from = new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
		// Loads every delete error record; the date window is applied in memory below.
		DynamicObject[] errorInfos = BusinessDataServiceHelper.load(IMAGE_ERROR_INFO, "imagenumber,createtime,retrycount,retryresult",
				new QFilter[] { new QFilter("operation", "=", ImageOperaionEnum.DELETE.getValue()) });
		List<DynamicObject> retried = new ArrayList<>();
		for (DynamicObject errorInfo : errorInfos) {
			// Records without createtime are skipped; a record created exactly at from is
			// included.
			if (errorInfo.getDate("createtime") != null && !errorInfo.getDate("createtime").before(from)) {
				// deleteImage returns success or the failure reason. On failure, this existing
				// record prevents a duplicate; on success, the map goes but this record stays, now
				// holding success.
				errorInfo.set("retryresult", deleteImage(errorInfo.getString("imagenumber"), null, null));
				errorInfo.set("retrycount", errorInfo.getInt("retrycount") + 1);
				retried.add(errorInfo);
			}
		}
		// All changed records are saved in one update at the end.
		SaveServiceHelper.update(retried.toArray(new DynamicObject[0]));
	}

	@Override
	public Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String heteroGeneId, String imageNo, String state) {
		Map<String, Object> result = new HashMap<>(3);
		result.put("success", Boolean.FALSE);
		// state must equal one of four ImageStateEnum values; anything else returns code 100001
		// without touching data.
		if (!ImageStateEnum.NO_IMAGE_VALUE.equals(state) && !ImageStateEnum.HAS_IMAGE_VALUE.equals(state)
				&& !ImageStateEnum.RESCAN_IAMGE_VALUE.equals(state) && !ImageStateEnum.REUPLOAD_IMAGE_VALUE.equals(state)) {
			result.put("code", "bos-image.100001");
			result.put("msg", ResManager.loadKDString("影像状态可选值为0,2,3,4", "ImageServiceImpl_1", "bos-mservice-form"));
			return result;
		}
		// Rejects an image number that a map of another heterogeneous id already holds.
		QFilter otherFilter = new QFilter("imagenumber", "=", imageNo).and("heterogeneid", "!=", heteroGeneId);
		if (BusinessDataServiceHelper.loadSingle(BILL_IMAGE_MAP, "id", new QFilter[] { otherFilter }) != null) {
			result.put("code", "bos-image.100002");
			result.put("msg", ResManager.loadKDString("影像编码已存在", "ImageServiceImpl_2", "bos-mservice-form"));
			return result;
		}
		// Upsert keyed by heterogeneous id: either a new map is created, or the existing one gets
		// the new number, state and modifytime.
		DynamicObject map = getMap("heterogeneid", heteroGeneId);
		if (map == null) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setSourceSys(sourceSys);
			imageInfo.setHeterogeneid(heteroGeneId);
			imageInfo.setImageState(state);
			SaveServiceHelper.save(new DynamicObject[] { ImageInfo.covertImageInfo(imageInfo, imageNo) });
		} else {
			map.set("imagenumber", imageNo);
			map.set("imagestate", state);
			map.set("modifytime", new Date());
			SaveServiceHelper.update(new DynamicObject[] { map });
		}
		// On this path result holds only success, set to true.
		result.put("success", Boolean.TRUE);
		return result;
	}

	@Override
	public Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId) {
		Map<String, Object> result = new HashMap<>(3);
		// Removes every map with this heterogeneous id; success means at least one was deleted.
		int deleted = DeleteServiceHelper.delete(BILL_IMAGE_MAP, new QFilter[] { new QFilter("heterogeneid", "=", heteroGeneId) });
		result.put("success", deleted > 0);
		if (deleted == 0) {
			result.put("code", "bos-image.100003");
			result.put("msg", ResManager.loadKDString("异构单据id不存在", "ImageServiceImpl_3", "bos-mservice-form"));
		}
		return result;
	}
}
