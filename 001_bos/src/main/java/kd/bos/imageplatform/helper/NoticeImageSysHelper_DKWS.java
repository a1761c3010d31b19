/*
 * Talks to the DKWS scanning service over its SOAP web service through a stub class. Each remote
 * operation resolves the endpoint with buildTargetEndPoint from ImageConfig and builds a new stub.
 * It then copies fields from the passed info object into a request object, calls the service and
 * reads the string result. Rescan and cancel-rescan turn the service's status code into either a
 * return of "1" or a KDBizException; scan-home, view and destroy hand back the service's string
 * untouched. Operations this service does not back return null, and startWorkFlow reports "1"
 * without any remote call.
 */
package kd.bos.imageplatform.helper;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.imageplatform.axis.IScanWebServiceImplServiceStub;
import kd.bos.imageplatform.pojo.NoticeImageSys2RescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSys2getScanHomeInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysCancelRescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysDestroyInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysStartWorkFlow;
import kd.bos.imageplatform.pojo.NoticeImageSysViewInfo;
import kd.bos.imageplatform.service.ImageConfig;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class NoticeImageSysHelper_DKWS extends NoticeImageSysHelper {
	private static final Log log = LogFactory.getLog(NoticeImageSysHelper_DKWS.class);
	private static final String BOS_MSERVICE_FORM = "bos-mservice-form";
	/**
	 * Matches the DKWS code in ImageSysEnum.
	 */
	public final String symbol = "DKWS";

	@Override
	public String getScanHomeUrl(NoticeImageSys2getScanHomeInfo scanHomeInfo)
			throws KDException, ServiceException, RemoteException {
		// The endpoint is read from ImageConfig on every call, so a changed configuration takes
		// effect on the next request without rebuilding this helper.
		IScanWebServiceImplServiceStub stub = new IScanWebServiceImplServiceStub(buildTargetEndPoint());

		IScanWebServiceImplServiceStub.GetScanHomeUrl getScanHomeUrl = new IScanWebServiceImplServiceStub.GetScanHomeUrl();
		// The caller's person id is sent as the scan user ID; the annotation and mask flags and
		// the language decide what the returned scan page allows.
		getScanHomeUrl.setScanUserID(scanHomeInfo.getPersonId());
		getScanHomeUrl.setScanLocation(scanHomeInfo.getScanLocation());
		getScanHomeUrl.setAllowShowAnnotation(scanHomeInfo.isAllowShowAnnotation());
		getScanHomeUrl.setAllowHideMask(scanHomeInfo.isAllowHideMask());
		getScanHomeUrl.setAllowEditAnnotationMask(scanHomeInfo.isAllowEditAnnotationMask());
		getScanHomeUrl.setLanguage(scanHomeInfo.getLanguage());
		return stub.getScanHomeUrl(getScanHomeUrl).getGetScanHomeUrlResult();
	}

	@Override
	public String rescan(NoticeImageSys2RescanInfo rescanInfo) throws Exception {
		IScanWebServiceImplServiceStub stub = new IScanWebServiceImplServiceStub(buildTargetEndPoint());
		IScanWebServiceImplServiceStub.RejectImage rejectImage = new IScanWebServiceImplServiceStub.RejectImage();
		rejectImage.setBarcodeno(rescanInfo.getBarCode());
		// The service takes the rescan person as text, so the value is turned into a string first.
		rejectImage.setReScanPerson(String.valueOf(rescanInfo.getRescanPerson()));
		rejectImage.setReScanMsg(rescanInfo.getRescanMessage());
		String imageSysReturn = stub.rejectImage(rejectImage).getRejectImageResult();
		// Status "1" is success and is echoed back. "-1" means the image code is unknown. Any
		// other value, including null, falls to the last branch and is reported as a state that
		// forbids rescanning.
		if ("1".equalsIgnoreCase(imageSysReturn)) {
			return "1";
		}
		if ("-1".equalsIgnoreCase(imageSysReturn)) {
			log.error("退回重扫--调用影像系统webservice提示影像编码不存在.rescanInfo:" + rescanInfo);
			throw new KDBizException(ResManager.loadKDString("退回重扫失败！调用影像系统webservice提示影像编码不存在！",
					"NoticeImageSysHelper_DKWS_0", "bos-mservice-form"));
		} else {
			log.error("退回重扫--调用影像系统webservice提示失败(当前状态不允许退扫).rescanInfo:" + rescanInfo);
			throw new KDBizException(
					ResManager.loadKDString("退回重扫失败！调用影像系统webservice提示失败(当前状态不允许退扫)！",
							"NoticeImageSysHelper_DKWS_1", "bos-mservice-form"));
		}
	}

	@Override
	public String cancelRescan(NoticeImageSysCancelRescanInfo cancelRescanInfo) throws Exception {
		IScanWebServiceImplServiceStub stub = new IScanWebServiceImplServiceStub(buildTargetEndPoint());
		IScanWebServiceImplServiceStub.CanCel_RejectImage canCel_rejectImage = new IScanWebServiceImplServiceStub.CanCel_RejectImage();
		canCel_rejectImage.setBarcodeno(cancelRescanInfo.getBarCode());
		canCel_rejectImage.setOperationUser(String.valueOf(cancelRescanInfo.getCancelUser()));
		String imageSysReturn = stub.canCel_RejectImage(canCel_rejectImage).getCanCel_RejectImageResult();
		// Uses the same status scheme as rescan: "1" returns, "-1" means an unknown image code,
		// and anything else throws the not-allowed error.
		if ("1".equalsIgnoreCase(imageSysReturn)) {
			return "1";
		}
		if ("-1".equalsIgnoreCase(imageSysReturn)) {
			log.error("取消退回重扫--调用影像系统webservice提示影像编码不存在.cancelRescanInfo:" + cancelRescanInfo);
			throw new KDBizException(ResManager.loadKDString("取消退回重扫失败！调用影像系统webservice提示影像编码不存在！",
					"NoticeImageSysHelper_DKWS_2", "bos-mservice-form"));
		} else {
			log.error("取消退回重扫--调用影像系统webservice提示失败(当前状态不允许退扫).cancelRescanInfo:" + cancelRescanInfo);
			throw new KDBizException(
					ResManager.loadKDString("取消退回重扫失败！调用影像系统webservice提示当前状态不允许退扫！",
							"NoticeImageSysHelper_DKWS_3", "bos-mservice-form"));
		}
	}

	@Override
	public String viewPhoto(NoticeImageSysViewInfo viewPhotoInfo) throws KDException, ServiceException, RemoteException {
		IScanWebServiceImplServiceStub stub = new IScanWebServiceImplServiceStub(buildTargetEndPoint());
		IScanWebServiceImplServiceStub.GetViewUrl2ReScan getViewUrl2ReScan = new IScanWebServiceImplServiceStub.GetViewUrl2ReScan();
		getViewUrl2ReScan.setViewUserID(viewPhotoInfo.getViewPersonId());
		getViewUrl2ReScan.setViewUserName(viewPhotoInfo.getViewPersonName());
		// The view request identifies the image by the barcode, and isAllowRescan decides whether
		// the viewer may offer sending it back for rescanning.
		getViewUrl2ReScan.setImageNo(viewPhotoInfo.getBarCode());
		getViewUrl2ReScan.setAllowEditAnnotationMask(viewPhotoInfo.isAllowEditAnnotationMask());
		getViewUrl2ReScan.setAllowHideMask(viewPhotoInfo.isAllowHideMask());
		getViewUrl2ReScan.setAllowShowAnnotation(viewPhotoInfo.isAllowShowAnnotation());
		getViewUrl2ReScan.setLanguage(viewPhotoInfo.getLanguage());
		getViewUrl2ReScan.setIsCanRescan(viewPhotoInfo.isAllowRescan());
		return stub.getViewUrl2ReScan(getViewUrl2ReScan).getGetViewUrl2ReScanResult();
	}

	/**
	 * This and the following parameterless operations have no DKWS call behind them and return
	 * null, so callers must handle a null result.
	 */
	@Override
	public String viewPhotoOnPhone() throws KDException {
		return null;
	}

	@Override
	public String viewPhotos() throws KDException {
		return null;
	}

	@Override
	public String viewPhotosOnPhone() throws KDException {
		return null;
	}

	@Override
	public String imageUpload() throws KDException {
		return null;
	}

	@Override
	public String synVoucherInfo() throws KDException {
		return null;
	}

	@Override
	public String deleteImage() throws KDException {
		return null;
	}

	@Override
	public String destroyImage(NoticeImageSysDestroyInfo destroyInfo)
			throws KDException, MalformedURLException, ServiceException, RemoteException {
		IScanWebServiceImplServiceStub stub = new IScanWebServiceImplServiceStub(buildTargetEndPoint());
		IScanWebServiceImplServiceStub.DestroyBillImage destroyBillImage = new IScanWebServiceImplServiceStub.DestroyBillImage();
		// The destroy request's barcode field takes the image number from destroyInfo. Unlike
		// rescan, the service's result is returned as is with no status check.
		destroyBillImage.setBarcodeno(destroyInfo.getImageNo());
		return stub.destroyBillImage(destroyBillImage).getDestroyBillImageResult();
	}

	@Override
	public String submit2ImageSys() throws Exception {
		return null;
	}

	@Override
	public String startWorkFlow(NoticeImageSysStartWorkFlow startWorkFlow) throws Exception {
		// Returns the same "1" that the other operations use for success, without contacting the
		// service.
		return "1";
	}

	// Uses the configured base URL if present, otherwise builds one from IP and port.
	private String buildTargetEndPoint() {
		ImageConfig conf = ImageConfig.getConfig();
		String url = conf.getUrl();
		if (url == null || "".equals(url)) {
			url = "http://" + conf.getIP() + ":" + conf.getPort()
					+ "/X-Smart.WebService/services/IScanWebServiceImplService.asmx";
		} else {
			url = url + "/X-Smart.WebService/services/IScanWebServiceImplService.asmx";
		}
		return url;
	}
}
