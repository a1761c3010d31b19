/*
 * Opens the image-viewing page for the current bill, taken from a bill view or from the focused
 * row of a list view. The base operation runs first, then SSCImageUtils supplies the enabled image
 * system. The call fails with a tip if no system is enabled, or if a mobile view meets a system
 * that supportMobile rejects. Otherwise a ViewImageVo is filled in and sent to
 * ImageServiceNewHelper.viewPhoto, and the URL it returns is opened. Every failure is written onto
 * the same OperationResult the method returns.
 */
package kd.bos.form.operate.formop;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.operate.DefaultDynamicFormOperate;
import kd.bos.image.pojo.ImageConstant;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.image.pojo.ViewImageVo;
import kd.bos.imageplatform.util.SSCImageUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.image.ImageServiceNewHelper;
import kd.bos.util.StringUtils;

public class ImageReview extends DefaultDynamicFormOperate {
	private static final Log log = LogFactory.getLog(ImageReview.class);
	/**
	 * System numbers that supportMobile accepts even when the configuration's own mobile flag is
	 * off.
	 */
	private Set<String> mobileView = new HashSet<>(Arrays.asList("HISENSE","IMC","FPY"));

    @Override
    protected OperationResult invokeOperation() {
    	// The base result is kept, and each failure path below sets its message and success flag
    	// on this same object.
    	OperationResult operationResult = super.invokeOperation();
        IFormView view = this.getView();
        String userID = String.valueOf(RequestContext.get().getUserId());
        String userName = String.valueOf(RequestContext.get().getUserName());
        IDataModel model = this.getView().getModel();
        // Defaults to 0L so that billId.toString() still gives "0" for a view that is neither a
        // bill nor a list; billType stays null in that case.
        Object billId = 0L;
        String billType = null;
        boolean isMobile = false;
        if (view instanceof BillView) {
        	BillModel billModel = (BillModel)model;
        	billId = billModel.getPKValue();
        	billType = view.getEntityId();
        }else if(view instanceof ListView){
        	ListSelectedRow row = this.getListFocusRow();
        	billId = row.getPrimaryKeyValue();
        	billType = ((ListView) view).getEntityTypeId();
        }
        // This is a separate test, not an else branch, so the flag is set whichever branch above
        // has run.
        if(view instanceof MobileBillView) {
        	isMobile = true;
        }
        ImageSysInfo enableImageSysInfo = null;
		// Any exception from the lookup is only logged, which leaves enableImageSysInfo null; the
		// check below then reports it as "no enabled system".
		try {
			enableImageSysInfo = SSCImageUtils.getEnableImageSysInfo();
		}catch(Exception e) {
			log.info("获取影像系统异常："+e.getMessage());
		}
        
        if(enableImageSysInfo == null) {
        	String message = ResManager.loadKDString("无启用的影像系统配置，请联系系统管理员。", "ImageReview_0", "bos-image-formplugin");
        	view.showTipNotification(message);
        	operationResult.setMessage(message);
        	operationResult.setSuccess(false);
			return operationResult;
        }
        String imageSys =  enableImageSysInfo.getNumber();
		log.info("获取到的billId:" + billId + ",imagesys:"+imageSys);

		// Desktop views never reach supportMobile; only mobile views need a system that accepts
		// mobile.
		if(isMobile && !supportMobile(imageSys, enableImageSysInfo)) {
			view.showTipNotification(ImageConstant.CLIENT_TIP);
			operationResult.setMessage(ImageConstant.CLIENT_TIP);
			operationResult.setSuccess(false);
			return operationResult;
		}
		// 封装入参
		ViewImageVo viewImageVo = new ViewImageVo();
		viewImageVo.setBillId(billId.toString());
		viewImageVo.setUserId(userID);
		viewImageVo.setUserName(userName);
		viewImageVo.setMobile(isMobile);
		viewImageVo.setBilltype(billType);
		viewImageVo.setImageSys(imageSys);
		// The variable is reassigned to the helper's return value; a null URL means failure, and
		// getMessage then carries the reason shown to the user.
		viewImageVo = ImageServiceNewHelper.viewPhoto(viewImageVo);
		if (viewImageVo.getUrl() == null) {
			view.showTipNotification(viewImageVo.getMessage());
			operationResult.setMessage(viewImageVo.getMessage());
			operationResult.setSuccess(false);
			return operationResult;
		}
		String url = viewImageVo.getUrl();
		String message = viewImageVo.getMessage();		
		// A non-empty message that comes with a URL is only shown; the URL is still opened.
		if(StringUtils.isNotEmpty(message)) {
			this.getView().showMessage(message);
		}
		//如果是手机端,使用弹出url方式,其余在新窗口使用窗口打开
		if (isMobile) {
			MobileFormShowParameter formShowParameter = new MobileFormShowParameter();
			// With IMC the URL is opened as is; other systems' URLs are passed as the "url" custom
			// parameter to the floating bos_viewinvoicemobile form.
			if("IMC".equals(imageSys)) {//影像系统提供跳转页面,在客户端直接使用url打开
				view.openUrl(url);
			}else {
				formShowParameter.setFormId("bos_viewinvoicemobile");
				formShowParameter.getOpenStyle().setShowType(ShowType.Floating);
				formShowParameter.setCustomParam("url",url);
				view.showForm(formShowParameter);
			}
		}else {
			view.openUrl(url);
		} 
        return operationResult;
    }
    /**
     * 支持手机端的影像系统判断
     */
	private boolean supportMobile(String number, ImageSysInfo enableImageSysInfo) {
		// The configuration flag is checked first; for example, "FPY" with the flag off still
		// returns true through mobileView.
		return enableImageSysInfo.getSupportMobile() || mobileView.contains(number);
	}
}
