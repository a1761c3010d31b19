package kd.bos.servicehelper.image;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.image.api.ImageService;
import kd.bos.image.pojo.HeteroGeneImageInfo;
import kd.bos.image.pojo.ImageInfo;
import kd.bos.image.pojo.NoticeImageInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.service.ServiceFactory;

/**
 * 影像中心访问类 该类提供了各种影像中心的调用方法
 */
public class ImageServiceNewHelper {
    private static ImageService getService(){
        return ServiceFactory.getService(ImageService.class );
    }

    /**
     * 获取影响首页URL地址，用于影像IFRAME浏览地址
     * @param personId  人员ID
     * @param scanLocation  扫描地址
     * @param allowShowAnnotation  是否允许签名
     * @param allowHideMask  是否允许隐藏掩码
     * @param language  语言
     * @return  提供影像首页URL地址
     */
    public static String getScanHomeUrl(String personId,String scanLocation,boolean allowShowAnnotation,boolean allowHideMask,boolean allowEditAnnotationMask,String language){
    	 ImageService imageService=getService();
    	 return imageService.getScanHomeUrl(personId,scanLocation,allowShowAnnotation,allowHideMask,allowEditAnnotationMask,language);
    }
    
  
    
    /**
     * 获取影像信息
     * @param billId   单据ID
     * @return 影像信息，返回多户时，请注意XML
     */
    public static String getImageInfo(String billId){
        ImageService imageService=getService();
        return imageService.getImageInfo(billId);
    }

    /**
     * 调用影像服务
     * @param billId  单据ID
     * @return  调用结果
     */
    public static String imageReady(String billId){
        ImageService imageService=getService();
        return imageService.imageReady(billId);
    }
    
    /**
     * 更新影像状态
     * @param imageNo 影像编号
     */
    public static void updateImageState(String imageNo){
        ImageService imageService=getService();
        imageService.updateImageState(imageNo);
    }


    /**
     * 打开外部浏览地址
     *@param imageNumber  影像编号
     *@param userID  用户ID
     *@param userName  用户名称
     */
    public static String viewPhoto(String imageNumber,String userID,String userName){
        ImageService imageService=getService();
        return imageService.viewPhoto(imageNumber,userID,userName);
    }
    
    /**
     * 打开外部浏览地址
     * @param viewImageVo 影像实体
     * @return ViewImageVo 返回对象
     */
    public static ViewImageVo viewPhoto(ViewImageVo viewImageVo){
    	ImageService imageService=getService();
        return imageService.viewPhoto(viewImageVo);
    }

    /**
     * 影像重扫，将影像返回扫描中心重新扫描
	 * @param imageNumber 影像编号
	 * @param rescanMessage 重扫消息
     */
    public static String imageRscan(String imageNumber,String rescanMessage,String userId) throws Exception {
        ImageService imageService=getService();
        return imageService.imageRscan(imageNumber,rescanMessage,userId);
    }
    
    /**
     * 支持影像接口重构后的重扫
     * @param imageNumber 影响编号
     * @param rescanMessage 重扫消息
     * @param rescanType 重扫类型
     * @return 返回msgid
     */
    public static String imageRescan(String imageNumber,String rescanMessage,String userId,Integer rescanType){
    	 ImageService imageService=getService();
         return imageService.imageRescan(imageNumber,rescanMessage,userId,rescanType);
    	
    }

    /**
     * 影像撤销重扫
     */
    public static String cancelRescan(String barCode,String cancelMessage,String cancelUser) throws Exception{
        ImageService imageService=getService();
        return imageService.cancelRescan(barCode,cancelMessage,cancelUser);
    }

    /**
     * 影像删除
     * @param imgNo    影像编号
     * @param applicant   编号
     * @return  返回错误信息
     */
    public static String deleteImage(String imgNo,String applicant,String account){
        ImageService imageService=getService();
        return imageService.deleteImage(imgNo,applicant,account);
    }

    /**
     * 影像废弃
     * @param noticeImageInfo    影像状态通知实体类 Get在线通知
     * @return true 废弃成功  false 废弃失败
     */
    public static boolean discardImage(NoticeImageInfo noticeImageInfo){
        ImageService imageService=getService();
        return imageService.discardImage(noticeImageInfo);
    }
  
    /**
     * 调用同步ImageInfo  AND 菜单配置表
     * @param map  参数含义：第一个参数为空，只支持菜单配置表查询过滤条件；
     *                     第二个参数为true，则不同步历史老数据。 默认false，同步。
     * @return 成功true,     失败false
     */
    public static boolean invokeSynBillImageMap(HashMap map){
        ImageService imageService=getService();
        return imageService.invokeSynBillImageMap(map);
    }
    
    /**
     * 老版本生成影像编号接口 
     * @param billInfo  单据信息实体 
     * @return 影像编号
     */
    @Deprecated
    public static String generateImageNumber(DynamicObject billInfo){
        ImageService imageService=getService();
        return imageService.generateImageNumber(billInfo);
    }
    
    /**
     * 老版本执行影像策略接口
     * @param billInfo  单据信息实体
     * @param orgId     组织ID
     * @return 返回影像编号
     */
    @Deprecated
    public static String excuteImageStrategy(DynamicObject billInfo, Long orgId){
        ImageService imageService=getService();
        return imageService.excuteImageStrategy(billInfo, orgId);
    }
    
    public static void SynEasImageMap(String scanUser,String imageNumber){
        ImageService imageService=getService();
        imageService.SynEasImageMap(imageNumber,scanUser);
    }

    /**
     * 创建影像信息(分布式)
     * 1.同步调用影像服务创建远程存储仓库
     * @param imageInfo 影像信息
     * @return 影像信息
     */
    public static String createImageInfo(ImageInfo imageInfo){
        ImageService imageService=getService();
        return imageService.CreateImageInfo(imageInfo);
    }

    /**
     * 创建影像信息(分布式)
     * 1.同步调用影像服务创建远程存储仓库
     * 2.返回远程存储Map<barCodeId,barCode> 多条数据返回的Map,barCodeId,barCode相同
     * @param imageInfoList   list<imageInfo>

     * @return  返回远程存储Map<barCodeId,barCode> 多条数据返回的Map,barCodeId,barCode相同

     */
    public static Map<String,ImageInfo> createImageInfoBatch(List<ImageInfo> imageInfoList){
        ImageService imageService=getService();
        return imageService.createImageInfoBatch(imageInfoList);
    }

    /**
     * 新增影像信息（异步分布式）
     */
    public static void createImageInfoBatchAsyn(List<ImageInfo> imageInfoList){
        ImageService imageService=getService();
        imageService.CreateImageInfoBatchAsyn(imageInfoList);
    }
    
    /**
     * 获取影像信息(分布式)
     * 调用local影像查询影像信息（针对EAS服务，获取影像信息，参与http远程调用的结构处理）
     * @param imageNoOraccount 影像编号或Account对象
     * @return 影像对象
     */
    public static ImageInfo getImageInfoInside(ImageInfo imageNoOraccount){
        ImageService imageService=getService();
        return imageService.getImageInfoInside(imageNoOraccount);
    }

    /**
     * 稽核影像，译自EAS 影像稽核记录表
     */
    public static ImageInfo auditImage(ImageInfo imageInfo){
        ImageService imageService=getService();
        return imageService.auditImage(imageInfo);
    }
    /**
     * 针对EAS服务，通过影像编号获取影像信息，用于判断影像状态
     * @param idsOrNumbers 编号集合
     * @param field        查询字段
     * @return             影像信息
     */
    public static Map<String,ImageInfo> getImageInfoInsideBatch(List<String> idsOrNumbers, String field){
        ImageService imageService=getService();
        return imageService.getImageInfoInsideBatch(idsOrNumbers,field);
    }

    /**
     * 批量废弃影像通过BillId
     * @param billIdList   所有单据Id
     */
   public static void  batchDiscardImage(List<String> billIdList){
        ImageService imageService=getService();
        imageService.discardImageBatch(billIdList);
   }

    /**
     * 影像文件重试删除
     */
    public static void  deleteImageRetry(int days){
        ImageService imageService=getService();
        imageService.deleteImageRetry(days);
    }
    
    /**
     * 元数据创建影像接口
     * @param  imageInfo    影像信息实体
     * @return imageInfo    影像实体
     */
    public static ImageInfo createHetecrogeneImageInfo(ImageInfo imageInfo){
    	ImageService imageService=getService();
    	return imageService.createHeterogeneImageInfo(imageInfo);
    }
    
    /**
     * 元数据同步影像状态
     * @return Map<String, Object> 返回map
     */
	public static Map<String, Object> synHeteroGeneImageInfo(HeteroGeneImageInfo heteroGeneImageInfo) {
		// Unpacks the four fields of the info object before the call, so a null
		// heteroGeneImageInfo fails here with a NullPointerException rather than in the service.
		ImageService imageService = getService();
		return imageService.synHeteroGeneImageInfo(heteroGeneImageInfo.getSourceSys(), heteroGeneImageInfo.getHeteroGeneId(),
				heteroGeneImageInfo.getImageNumber(), heteroGeneImageInfo.getImageState());
	}
	
	/**
	 * 元数据平台删除影像
	 */
	public static Map<String, Object> delHeteroGeneImageInfo(String heteroGeneId) {
		ImageService imageService = getService();
		return imageService.delHeteroGeneImageInfo(heteroGeneId);
	}
}
