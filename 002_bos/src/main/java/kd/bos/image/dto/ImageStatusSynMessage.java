/*
 * Carries one bill's image status fields as a Serializable object. It can be built through the
 * full constructor, or from a DynamicObject through transformFromDynamic. The factory copies a
 * field only when the object's entity type declares a property with the expected lowercase name.
 * Every other field keeps its Java default: null for object fields and 0 for id and pagecount.
 * Property names do not always match field names; for example, "ssc" fills sscid. No property is
 * read into easid, so objects built by the factory always have a null easid.
 */
package kd.bos.image.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * 描述：影像状态发送消息
 */

public class ImageStatusSynMessage implements Serializable {
    /**
     * Fixing the serial version keeps serialized instances readable after compatible class edits.
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 132364267121381L;
    //单据内码
    private long id;
    //单据原始内码
    private String easid;
    //单据编号
    private String number;
    //单据名称
    private String simpleName;
    //单据类型
    private String billType;
    //单据id
    private String billId;
    //影像编码
    private String imageNumber;
    //影像地址
    private String imageUrl;
    //影像状态
    private String imageState;
    // 扫描单位
    private Long sscUnitId;
    // 扫描客户端ip
    private String scanClientIp;
    //创建人
    private Long creator;
    //创建时间
    private Date createTime;
    //修改人
    private Long modifier;
    //修改时间
    private Date modifyTime;
    // 扫描站点
    private Long sscid;
    //扫描时间
    private Date scanTime;
    //扫描者
    private String scanUserId;
    //扫描页数
    private int  pagecount;
    //单据号码
    private String billNumber;
    // 重扫人员
    private Long nextScanUserId;
    //待处理工作流ID
    private String wfProcessingId;

    /**
     * Builds a message from a data entity by copying only the properties its type declares. An
     * entity type with none of the listed names yields a message with every field at its default.
     */
    public static ImageStatusSynMessage transformFromDynamic(DynamicObject dyo) {
        DataEntityPropertyCollection properties = dyo.getDataEntityType().getProperties();
        // The declared property names are gathered once so that each field below can be tested by
        // exact, case-sensitive name before its value is read.
        List<String> propertyNames = new ArrayList<>();
        for (IDataEntityProperty property : properties) {
            propertyNames.add(property.getName());
        }

        ImageStatusSynMessage allInfo = new ImageStatusSynMessage();
        if (propertyNames.contains("id")) {
            // id is a primitive long, so when the entity type has no "id" property the message
            // reports 0 rather than null.
            allInfo.setId(dyo.getLong("id"));
        }
        if (propertyNames.contains("number")) {
            allInfo.setNumber(dyo.getString("number"));
        }
        if (propertyNames.contains("simplename")) {
            allInfo.setSimpleName(dyo.getString("simplename"));
        }
        if (propertyNames.contains("billtype")) {
            allInfo.setBillType(dyo.getString("billtype"));
        }
        if (propertyNames.contains("billid")) {
            allInfo.setBillId(dyo.getString("billid"));
        }
        if (propertyNames.contains("imagenumber")) {
            allInfo.setImageNumber(dyo.getString("imagenumber"));
        }
        if (propertyNames.contains("imageurl")) {
            allInfo.setImageUrl(dyo.getString("imageurl"));
        }
        if (propertyNames.contains("imagestate")) {
            allInfo.setImageState(dyo.getString("imagestate"));
        }
        if (propertyNames.contains("sscunitid")) {
            allInfo.setSscUnitId(dyo.getLong("sscunitid"));
        }
        if (propertyNames.contains("scanclientip")) {
            allInfo.setScanClientIp(dyo.getString("scanclientip"));
        }
        if (propertyNames.contains("creator")) {
            allInfo.setCreator(dyo.getLong("creator"));
        }
        if (propertyNames.contains("createtime")) {
            allInfo.setCreateTime(dyo.getDate("createtime"));
        }
        if (propertyNames.contains("modifier")) {
            allInfo.setModifier(dyo.getLong("modifier"));
        }
        if (propertyNames.contains("modifytime")) {
            allInfo.setModifyTime(dyo.getDate("modifytime"));
        }
        // The property is named "ssc" but fills sscid. Renaming either side silently leaves sscid
        // null, because the name check simply fails.
        if (propertyNames.contains("ssc")) {
            allInfo.setSscid(dyo.getLong("ssc"));
        }
        if (propertyNames.contains("scantime")) {
            allInfo.setScanTime(dyo.getDate("scantime"));
        }
        if (propertyNames.contains("scanuserid")) {
            allInfo.setScanUserId(dyo.getString("scanuserid"));
        }
        if (propertyNames.contains("pagecount")) {
            // pagecount is a primitive int read with getInt, so it stays 0 when the property is
            // absent.
            allInfo.setPagecount(dyo.getInt("pagecount"));
        }
        if (propertyNames.contains("billnumber")) {
            allInfo.setBillNumber(dyo.getString("billnumber"));
        }
        if (propertyNames.contains("nextscanuserid")) {
            allInfo.setNextScanUserId(dyo.getLong("nextscanuserid"));
        }
        if (propertyNames.contains("wfprocessingid")) {
            allInfo.setWfProcessingId(dyo.getString("wfprocessingid"));
        }

        // easid is not among the copied properties, so it is always null on objects returned here.
        return allInfo;
    }

    /**
     * Assigns every field, including easid, strictly by position. Many neighbouring parameters
     * share the type String or Long, so swapped arguments still compile and go unnoticed.
     */
    public ImageStatusSynMessage(long id,String easid, String number, String simpleName,  String billType, String billId,
                                 String imageNumber, String imageUrl, String imageState,
                                 Long sscUnitId, String scanClientIp, Long creator, Date createTime, Long modifier,
                                 Date modifyTime, Long sscid , Date scanTime,String scanUserId,
                                 int pagecount, String billNumber,Long nextScanUserId,String wfProcessingId) {
        this.id = id;
        this.easid = easid;
        this.number = number;
        this.simpleName = simpleName;
        this.billType = billType;
        this.billId = billId;
        this.imageNumber = imageNumber;
        this.imageUrl = imageUrl;
        this.imageState = imageState;
        this.sscUnitId = sscUnitId;
        this.scanClientIp = scanClientIp;
        this.creator = creator;
        this.createTime = createTime;
        this.modifier = modifier;
        this.modifyTime = modifyTime;
        this.sscid = sscid;
        this.scanTime = scanTime;
        this.scanUserId = scanUserId;
        this.pagecount = pagecount;
        this.billNumber = billNumber;
        this.nextScanUserId = nextScanUserId;
        this.wfProcessingId = wfProcessingId;
    }

    /**
     * The factory starts from this no-argument constructor and fills only the properties it finds.
     */
    public ImageStatusSynMessage() {
    }

    /**
     * Returns 0 rather than null when no id was set, unlike the Long fields such as creator.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEasid() {
        return easid;
    }

    public void setEasid(String easid) {
        this.easid = easid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageState() {
        return imageState;
    }

    public void setImageState(String imageState) {
        this.imageState = imageState;
    }

    public Long getSscUnitId() {
        return sscUnitId;
    }

    public void setSscUnitId(Long sscUnitId) {
        this.sscUnitId = sscUnitId;
    }

    public String getScanClientIp() {
        return scanClientIp;
    }

    public void setScanClientIp(String scanClientIp) {
        this.scanClientIp = scanClientIp;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * When built by transformFromDynamic, this value comes from the entity's "ssc" property.
     */
    public Long getSscid() {
        return sscid;
    }

    public void setSscid(Long sscid) {
        this.sscid = sscid;
    }

    public Date getScanTime() {
        return scanTime;
    }

    public void setScanTime(Date scanTime) {
        this.scanTime = scanTime;
    }

    public String getScanUserId() {
        return scanUserId;
    }

    public void setScanUserId(String scanUserId) {
        this.scanUserId = scanUserId;
    }

    /**
     * Returns 0 for both "no page count set" and a real count of zero; the two cannot be told
     * apart.
     */
    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public Long getNextScanUserId() {
        return nextScanUserId;
    }

    public void setNextScanUserId(Long nextScanUserId) {
        this.nextScanUserId = nextScanUserId;
    }

    public String getWfProcessingId() {
        return wfProcessingId;
    }

    public void setWfProcessingId(String wfProcessingId) {
        this.wfProcessingId = wfProcessingId;
    }

    /**
     * Prints only id, billType, billId, imageNumber, imageUrl, imageState, modifyTime and sscid.
     * Fields such as number, creator, scanUserId and easid never appear in the output, so it
     * cannot be used to compare two messages in full.
     */
    @Override
    public String toString() {
        return "ImageStatusSynMessage{" +
                "id=" + id +
                ", billType='" + billType + '\'' +
                ", billId='" + billId + '\'' +
                ", imageNumber='" + imageNumber + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageState='" + imageState + '\'' +
                ", modifyTime=" + modifyTime +
                ", sscid=" + sscid +
                '}';
    }
}
