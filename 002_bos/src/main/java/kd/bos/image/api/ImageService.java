package kd.bos.image.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.ViewImageVo;

/**
 * 影像云平台服务提供  业务单据影像云扫集平台
 */
public interface ImageService {


    /**
     * 获取移动端扫描入口的H5页面地址
     * @param sourceSys
     * @param billId
     * @param isMobile
     * @param isScan
     * @param isView
     * @param orgNumber
     * @return
     */
    String getScanHomeUrl(String sourceSys, String billId, boolean isMobile, boolean isScan, boolean isView, String orgNumber);

    /**
     * 获取影像信息
     * @param billId
     * @return
     */
    String getImageInfo(String billId);

    /**
     * 据此判断异构影像平台影像是否已经就绪
     * @param billId
     * @return
     */
    String imageReady(String billId);

    /**
     * 修改影像状态
     * @param imageNo
     * @return
     */
    String updateImageState(String imageNo);

    /**
     * 查看影像
     * @param imageNo
     * @param sourceSys
     * @param billId
     * @return
     */
    String viewPhoto(String imageNo,String sourceSys,String billId);

    /**
     * Overload that takes the request values bundled in a ViewImageVo and returns one, as opposed
     * to the string form above that takes the image number, source system and bill id separately.
     */
    ViewImageVo viewPhoto(ViewImageVo viewImageVo);

    /**
     * Takes the same three values as viewPhoto; the name is kept as it stands and its result
     * format is not defined here.
     */
    String imageRscan(String imageNo,String sourceSys,String billId);

    /**
     * The state argument is a boxed Integer, so callers may pass null.
     */
    String imageRescan(String sourceSys, String billId, String imageNo, Integer state);

    /**
     * The second argument is named erpSys here, while the neighbouring methods call the same
     * position sourceSys and place it before billId.
     */
    String cancelRescan(String imageNo, String erpSys, String billId);

    /**
     * 删除图像信息
     * @param imageNo
     * @param sourceSys
     * @param billId
     * @return
     */
    String deleteImage(String imageNo, String sourceSys, String billId);

    /**
     * 作废影像
     * @param imageInfo
     * @return
     */
    boolean discardImage(NoticeImageInfo imageInfo);

    /**
     * 同步单据影像映射关系
     * @param imageInfo
     * @return
     */
    boolean invokeSynBillImageMap(HashMap imageInfo);

    /**
     * 生成影像编码
     * @param imageRule
     * @return
     */
    @Deprecated
    String generateImageNumber(DynamicObject imageRule);

    /**
     * 自动扫描 手工补扫等生成影像的策略
     * @param imageRule  通过影像规则 影像类型  存放编码的字段 基础数据中的单据类型 通过这些条件  获取影像策略
     * @return 返回影像号码
     */
    String excuteImageStrategy(DynamicObject imageRule, Long orgId);

    /**
     * 同步影像映射关系信息到EAS
     * @param imageNo
     * @param scanUser
     */
    void SynEasImageMap(String imageNo, String scanUser);

    /**
     * 创建异构影像平台影像
     * @param imageAuto
     * @return
     */
    ImageInfo createHeterogeneImageInfo(ImageInfo imageAuto);

    /**
     * Same single-image input as createHeterogeneImageInfo, but it returns a String instead of the
     * filled ImageInfo.
     */
    public String CreateImageInfo(ImageInfo imageAuto);

    /**
     * 影像云批量创建影像接口
     * @param imageAutoBatch
     * @return
     */
    Map<String, ImageInfo> createImageInfoBatch(List<ImageInfo> imageAutoBatch);

    /**
     * 查询影像内部的数据的影像编码、单据号、审核状态
     * @param imageInfo
     * @return
     */
    ImageInfo getImageInfoInside(ImageInfo imageInfo);

    /**
     * 批量创建影像  异步
     * @param imageAutoBatch
     */
    void CreateImageInfoBatchAsyn(List<ImageInfo> imageAutoBatch);

    /**
     * 审核影像
     * @param imageInfo
     * @return
     */
    ImageInfo auditImage(ImageInfo imageInfo);

    /**
     * 批量查询影像状态
     * @param imageNoBatch
     * @param sourceSys
     * @return
     */
    Map<String,ImageInfo> getImageInfoInsideBatch(List<String> imageNoBatch,String sourceSys);

    /**
     * 批量作废影像
     * @param imageNoBatch
     */
    void discardImageBatch(List<String> imageNoBatch);

    /**
     * 影像单据状态变更 重试
     * @param retryType
     */
    void deleteImageRetry(int retryType);

    /**
     * 同步异构影像平台影像信息
     * @param sourceSys
     * @param billId
     * @param imageNo
     * @param state
     * @return
     */
    Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String billId, String imageNo, String state);

    /**
     * 删除异构影像平台影像
     * @param imageNo
     * @return
     */
    Map<String, Object> delHeteroGeneImageInfo(String imageNo);


}
