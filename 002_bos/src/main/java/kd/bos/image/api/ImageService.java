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
     * @param personId
     * @param scanLocation
     * @param allowShowAnnotation
     * @param allowHideMask
     * @param allowEditAnnotationMask
     * @param language
     * @return
     */
    String getScanHomeUrl(String personId, String scanLocation, boolean allowShowAnnotation, boolean allowHideMask, boolean allowEditAnnotationMask, String language);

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
     * @param userId
     * @param userName
     * @return
     */
    String viewPhoto(String imageNo,String userId,String userName);

    /**
     * Overload that takes the request values bundled in a ViewImageVo and returns one, as opposed
     * to the string form above that takes the image number, user id and user name separately.
     */
    ViewImageVo viewPhoto(ViewImageVo viewImageVo);

    /**
     * 影像重扫，将影像返回扫描中心重新扫描
     */
    String imageRscan(String imageNo,String rescanMessage,String userId);

    /**
     * The rescan type is a boxed Integer, so callers may pass null.
     */
    String imageRescan(String imageNo, String rescanMessage, String userId, Integer rescanType);

    /**
     * 影像撤销重扫
     */
    String cancelRescan(String imageNo, String cancelMessage, String cancelUser);

    /**
     * 删除图像信息
     * @param imageNo
     * @param applicant
     * @param account
     * @return
     */
    String deleteImage(String imageNo, String applicant, String account);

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
     * @param idsOrNumbers
     * @param field
     * @return
     */
    Map<String,ImageInfo> getImageInfoInsideBatch(List<String> idsOrNumbers,String field);

    /**
     * 批量作废影像
     * @param billIds
     */
    void discardImageBatch(List<String> billIds);

    /**
     * 影像单据状态变更 重试
     * @param days
     */
    void deleteImageRetry(int days);

    /**
     * 同步异构影像平台影像信息
     * @param sourceSys
     * @param heteroGeneId
     * @param imageNo
     * @param state
     * @return
     */
    Map<String, Object> synHeteroGeneImageInfo(String sourceSys, String heteroGeneId, String imageNo, String state);

    /**
     * 删除异构影像平台影像
     * @param heteroGeneId
     * @return
     */
    Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId);


}
