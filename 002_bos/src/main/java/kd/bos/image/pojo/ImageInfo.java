/*
 * Holds one bill's image attributes and builds them in bulk from loaded bill records. The static
 * builder reads bill field names from an image service config map and copies those fields off
 * every bill. It resolves the organisation and applier as references, falling back to raw values,
 * then loads all collected user ids in one cached call to fill the creator details.
 * covertImageInfo turns one instance into a bill-image map record, filling in defaults for a blank
 * state and a missing source system.
 */
package kd.bos.image.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.image.enums.ImageStateEnum;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 元数据影像资料
 *
 */
public class ImageInfo implements Serializable {

	/**
	 * Keeps the serialized form stable; changing this value makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 8945516962561023580L;
	private static final Log log = LogFactory.getLog(ImageInfo.class);

	/**
	 * 影像 id(影像文件唯一标识)
	 */
	private String imageNo = "";

	/**
	 * 业务单据影像物理id
	 */
	private String billId = "";
	// 异构id
	private String heterogeneid = "";

	/**
	 * 业务单据影像编码(单据编号)
	 */
	private String billNo = "";


	/**
	 * 处理人id
	 */
	private String creator = "";

	/**
	 * 单据类型
	 */
	private String billtype = "";

	/**
	 * 组织
	 */
	private String orgId = "";

	/**
	 * 加工单据物理ID
	 */
	private String processingId = "";

	/**
	 * 扫描操作人id
	 */
	private String scanuserId = "";

	/**
	 * 扫描端ip
	 */
	private String scanclientip = "";

	/**
	 * 创建时间
	 */
	private Date createtime;

	/**
	 * 影像状态:0-无影像 1-影像上传中 2-影像就绪 3-退回重扫 4-影像重传 5-作废
	 * status: 1-上传成功 -1-单据弱引用数据不存在： -2-影像上传失败 ；
	 */
	private String imageState = "";
	/**
	 * 本次操作：upload上传 scan扫描
	 */
	private String operation = "";

	/**
	 * 扫描启动方式：1-手动关闭， 2-自动关闭
	 */
	private String launch = "2";
	/**
	 * 影像调用者单据数据
	 */
	private String billData = "";

	/**
	 * 是否需要影像扫描：'1'存在影像扫描 '0'影像未扫描
	 */
	private String imageScan = "1";

	/**
	 * 是否自动生成影像编码
	 */
	private boolean isFillImageNo = true;

	/**
	 * 影像编码字段(需要弱引用生成影像编码时)
	 */
	private String imageNoFieldName = "";

	/**
	 * 来源系统
	 */
	private String sourceSys;

	/**
	 * The builder never sets this, so covertImageInfo writes null to creatoraccount unless a
	 * caller sets it.
	 */
	private String creatorAccount;

	/**
	 * creatorName, creatorPhone and erpUserName come from the bos_user name, phone and username
	 * fields in the builder's user lookup. They stay null when the creator was not resolved as a
	 * user.
	 */
	private String creatorName;

	/**
	 * Set only when the company field resolves as a reference; on the fallback path it stays null.
	 */
	private String orgName;

	private String creatorPhone;

	private String billtypeName;

	private String erpUserName;

	/**
	 * Apart from its accessors, nothing in this class reads or writes imageId, and toString leaves
	 * it out.
	 */
	private String imageId;

	/**
	 * 上传影像配置：0=支持，1=不支持，-1=异常
	 * */
	private int uploadFlag = -1;

	/**
	 * 电子发票是否自动通过：0=自动提交，1=手动提交，-1=异常
	 * */
	private int electricAutoCommit = -1;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageScan() {
		return imageScan;
	}

	public void setImageScan(String imageScan) {
		this.imageScan = imageScan;
	}

	public String getBillData() {
		return billData;
	}

	public void setBillData(String billData) {
		this.billData = billData;
	}

	public String getImageNo() {
		return imageNo;
	}

	public String getProcessingId() {
		return processingId;
	}

	public void setProcessingId(String processingId) {
		this.processingId = processingId;
	}

	public String getScanuserId() {
		return scanuserId;
	}

	public void setScanuserId(String scanuserId) {
		this.scanuserId = scanuserId;
	}

	public String getImageState() {
		return imageState;
	}

	public void setImageState(String imageState) {
		this.imageState = imageState;
	}

	public String getScanclientip() {
		return scanclientip;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setScanclientip(String scanclientip) {
		this.scanclientip = scanclientip;
	}

	public void setImageNo(String imageNo) {
		this.imageNo = imageNo;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getLaunch() {
		return launch;
	}

	public void setLaunch(String launch) {
		this.launch = launch;
	}

	public boolean isFillImageNo() {
		return isFillImageNo;
	}

	public void setFillImageNo(boolean fillImageNo) {
		isFillImageNo = fillImageNo;
	}

	public String getImageNoFieldName() {
		return imageNoFieldName;
	}

	public void setImageNoFieldName(String imageNoFieldName) {
		this.imageNoFieldName = imageNoFieldName;
	}

	public String getSourceSys() {
		return sourceSys;
	}

	public void setSourceSys(String sourceSys) {
		this.sourceSys = sourceSys;
	}

	public String getCreatorAccount() {
		return creatorAccount;
	}

	public void setCreatorAccount(String creatorAccount) {
		this.creatorAccount = creatorAccount;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getCreatorPhone() {
		return creatorPhone;
	}

	public void setCreatorPhone(String creatorPhone) {
		this.creatorPhone = creatorPhone;
	}

	public String getBilltypeName() {
		return billtypeName;
	}

	public void setBilltypeName(String billtypeName) {
		this.billtypeName = billtypeName;
	}

	public String getErpUserName() {
		return erpUserName;
	}

	public void setErpUserName(String erpUserName) {
		this.erpUserName = erpUserName;
	}

	public String getHeterogeneid() {
		return heterogeneid;
	}

	public void setHeterogeneid(String heterogeneid) {
		this.heterogeneid = heterogeneid;
	}

	/**
	 * Used in the builder's log message to identify the entry. It omits creatorPhone, imageId,
	 * uploadFlag and electricAutoCommit.
	 */
	@Override
	public String toString() {
		return "ImageInfo{" +
				"imageNo='" + imageNo + '\'' +
				", billId='" + billId + '\'' +
				", billNo='" + billNo + '\'' +
				", heterogeneid='" + heterogeneid + '\'' +
				", creator='" + creator + '\'' +
				", billtype='" + billtype + '\'' +
				", orgId='" + orgId + '\'' +
				", processingId='" + processingId + '\'' +
				", scanuserId='" + scanuserId + '\'' +
				", scanclientip='" + scanclientip + '\'' +
				", createtime=" + createtime +
				", imageState='" + imageState + '\'' +
				", operation='" + operation + '\'' +
				", launch='" + launch + '\'' +
				", billData='" + billData + '\'' +
				", imageScan='" + imageScan + '\'' +
				", isFillImageNo=" + isFillImageNo +
				", imageNoFieldName='" + imageNoFieldName + '\'' +
				", sourceSys='" + sourceSys + '\'' +
				", creatorAccount='" + creatorAccount + '\'' +
				", creatorName='" + creatorName + '\'' +
				", orgName='" + orgName + '\'' +
				", billtypeName='" + billtypeName + '\'' +
				", erpUserName='" + erpUserName + '\'' +
				'}';
	}

	/**
	 * Builds one ImageInfo per bill in array order, so list index matches array index. Config keys
	 * name the bill fields to read. Optional fields are skipped when their key is blank, but
	 * billno, company and applier are always read. An empty array returns an empty list and skips
	 * the user query.
	 */
	public static List<ImageInfo> buildImageInfoListByBillDatas(@NotNull DynamicObject[] billDatas, @NotNull Map<String, String> imageServiceConfig, String billType) {

		List<ImageInfo> imageInfoList = new ArrayList<>(billDatas.length);
		// Gets an entry only when the applier resolved as a reference with a Long key; duplicates
		// are kept.
		List<Long> userIdList = new ArrayList<>(billDatas.length);
		String billno = imageServiceConfig.get("billno");
		String applier = imageServiceConfig.get("applier");
		String imagenumber = imageServiceConfig.get("imagenumber");
		String imagestatus = imageServiceConfig.get("imagestatus");
		String company = imageServiceConfig.get("company");
		String imageScan = imageServiceConfig.get("isimagescan");
		String heterogeneidField = imageServiceConfig.get("heterogeneid");
		String billTypeName = getBillTypeName(billType);
		String uploadFlag = imageServiceConfig.get("uploadflag");
		String electricAutoCommit = imageServiceConfig.get("electricautocommit");
		final String NEED_UPLOAD_IMAGE = "1";
		for (DynamicObject billData : billDatas) {
			String billid = billData.getPkValue().toString();
			ImageInfo imageInfo = new ImageInfo();
			// With one argument, isNoneBlank acts as isNotBlank. The containsProperty check leaves
			// heterogeneid at "" when the bill's type lacks the field.
			if (StringUtils.isNoneBlank(heterogeneidField) && billData.containsProperty(heterogeneidField)) {
				imageInfo.setHeterogeneid(billData.getString(heterogeneidField));
			}
			if (StringUtils.isNoneBlank(imagenumber) && billData.containsProperty(imagenumber)) {
				imageInfo.setImageNo(billData.getString(imagenumber));
			}
			// 影像状态字段值为空时，设置影像状态为无影像
			if (StringUtils.isNoneBlank(imagestatus) && billData.containsProperty(imagestatus)) {
				String imageStatusValue = billData.getString(imagestatus);
				// A blank stored state becomes "0". When the field is unmapped or absent,
				// imageState stays "", which covertImageInfo also turns into "0".
				if (StringUtils.isBlank(imageStatusValue)) {
					imageStatusValue = ImageStateEnum.NO_IMAGE_VALUE;
				}
				imageInfo.setImageState(imageStatusValue);
			}
			imageInfo.setBillId(billid);
			imageInfo.setBillNo(billData.getString(billno));
			imageInfo.setBilltype(billType);
			imageInfo.setBilltypeName(billTypeName);
			// Stores the config map's text, not field values, so every entry from one call gets
			// the same string; covertImageInfo copies it to billfieldmap.
			imageInfo.setBillData(imageServiceConfig.toString());

			// 设置影像扫描标示
			if (imageScan == null || "".equals(imageScan)) {
				imageInfo.setImageScan(NEED_UPLOAD_IMAGE);
			} else {
				Object imageScanField = billData.get(imageScan);
				if (imageScanField == null || "".equals(imageScanField)) {
					imageInfo.setImageScan(NEED_UPLOAD_IMAGE);
				} else {
					imageInfo.setImageScan(String.valueOf(imageScanField));
				}
			}
			// 设置影像组织编号
			try {
				// The company field is read first as a reference. If anything in this block
				// throws, the catch stores the field's raw string as orgId, and orgName stays null
				// because it is set last.
				imageInfo.setOrgId(billData.getDynamicObject(company).getPkValue().toString());
				imageInfo.setOrgName(billData.getDynamicObject(company).getString("name"));
			} catch (Exception e1) {
				imageInfo.setOrgId(billData.getString(company));
			}
			// 设置创建人
			try {
				// The cast requires the user's key to be a Long. On any failure the raw applier
				// string becomes the creator and the id is not added to userIdList, so no user
				// details are loaded for it.
				Long userId = (Long) billData.getDynamicObject(applier).getPkValue();
				userIdList.add(userId);
				imageInfo.setCreator(String.valueOf(userId));
			} catch (Exception e) {
				imageInfo.setCreator(billData.getString(applier));
			}

			// 设置单据头上传影像配置和电子发票是否自动通过
			if(StringUtils.isNotBlank(uploadFlag)){
				try {
					boolean canHandUpImage = billData.getBoolean(uploadFlag);
					imageInfo.setUploadFlag(canHandUpImage ? 0 : 1);
				}catch (Exception e){
					log.info("读取单据uploadFlag映射字段异常："+e.getMessage()) ;
				}
			}
			if(StringUtils.isNotBlank(electricAutoCommit)){
				try {
					boolean canAutoCommit = billData.getBoolean(electricAutoCommit);
					// Same mapping for electric invoice auto-commit: true gives 0, false gives 1,
					// and a failure or missing mapping keeps -1.
					imageInfo.setElectricAutoCommit(canAutoCommit ? 0 : 1);
				}catch (Exception e){
					log.info("读取单据electricAutoCommit映射字段异常："+e.getMessage()) ;
				}
			}
			imageInfoList.add(imageInfo);
		}
		if (userIdList.size() > 0) {
			Long [] userIdArray = userIdList.toArray(new Long[0]);
			// One cached call, keyed by primary key, loads every collected id instead of querying
			// once per bill.
			Map<Object, DynamicObject> bosUserMap = BusinessDataServiceHelper.loadFromCache(userIdArray, "bos_user");
			for (ImageInfo imageInfo : imageInfoList) {
				try {
					// Fallback creators either fail to parse ("" throws NumberFormatException) or
					// are skipped by the contains check, unless another bill resolved the same id.
					// The catch logs the problem and moves on, so one bad entry does not stop the
					// rest.
					Long creator = Long.valueOf(imageInfo.getCreator());
					if(!userIdList.contains(creator)){
						continue;
					}
					// An id missing from the loaded map gives null here, so the next calls throw
					// into the catch and the creator fields stay null.
					DynamicObject userObj = bosUserMap.get(creator);

					imageInfo.setCreatorName(userObj.getString("name"));
					imageInfo.setCreatorPhone(userObj.getString("phone"));
					imageInfo.setErpUserName(userObj.getString("username"));
				} catch (Exception e) {
					log.info(imageInfo + "构建处理人信息异常：" + e.getMessage());
				}
			}
		}
		return  imageInfoList;
	}

	public int getUploadFlag() {
		return uploadFlag;
	}

	public void setUploadFlag(int uploadFlag) {
		this.uploadFlag = uploadFlag;
	}

	public int getElectricAutoCommit() {
		return electricAutoCommit;
	}

	public void setElectricAutoCommit(int electricAutoCommit) {
		this.electricAutoCommit = electricAutoCommit;
	}
	/**
	 * ImageInfo转为影像对照表对象
	 */
	public static DynamicObject covertImageInfo(ImageInfo imageInfo, String imageNumber) {

		// Builds a task_billimagemap record that is not saved here. imagenumber comes from the
		// imageNumber argument rather than getImageNo, so the caller chooses the stored number.
		MainEntityType type = EntityMetadataCache.getDataEntityType("task_billimagemap");
		DynamicObject obj = new DynamicObject(type);
		obj.set("billid", imageInfo.getBillId());
		obj.set("billnumber", imageInfo.getBillNo());
		obj.set("billtype", imageInfo.getBilltype());
		// 兼容为空情况
		obj.set("imagestate", StringUtils.isNotBlank(imageInfo.getImageState()) ? imageInfo.getImageState() : ImageStateEnum.NO_IMAGE_VALUE);
		// The creator id is written as both creator and modifier; creatororgid takes orgId, which
		// may be the raw string from the builder's fallback.
		obj.set("creator", imageInfo.getCreator());
		obj.set("modifier", imageInfo.getCreator());
		obj.set("billfieldmap", imageInfo.getBillData());
		obj.set("creatororgid", imageInfo.getOrgId());
		obj.set("heterogeneid", imageInfo.getHeterogeneid());
		obj.set("billtype", imageInfo.getBilltype());
		obj.set("imagenumber", imageNumber);
		// A single Date instance, so createtime and modifytime are equal.
		Date now = new Date();
		obj.set("createtime", now);
		obj.set("modifytime", now);
		obj.set("needimagescan", imageInfo.getImageScan());
		// Only null becomes KDCC, and an empty string is stored as is. The builder never sets
		// sourceSys, so entries it built get KDCC unless a caller sets one.
		obj.set("sourcesys", imageInfo.getSourceSys() == null ? "KDCC" : imageInfo.getSourceSys());
		obj.set("orgname", imageInfo.getOrgName());
		obj.set("creatoraccount", imageInfo.getCreatorAccount());
		obj.set("creatorname", imageInfo.getCreatorName());
		obj.set("heterogeneid", imageInfo.getHeterogeneid());
		return obj;

	}

	/**
	 * Reads a form's name by matching its number to billType. Any exception while loading or
	 * reading the name returns "", so the build goes on without a type name.
	 */
	private static String getBillTypeName(String billType) {
		try {
			QFilter filter = new QFilter("number", "=", billType);
			DynamicObject billTypeObj = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", "name", new QFilter[]{filter});
			return billTypeObj.getString("name");
		} catch (Exception e1) {
			return "";
		}
	}
}
