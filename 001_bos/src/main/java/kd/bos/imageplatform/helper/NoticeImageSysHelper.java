/*
 * Base class for per-image-system adapters, chosen by reflection from the system number.
 * getInstance loads the class NoticeImageSysHelper_ plus that number from this package and builds
 * it with its no-argument constructor. ImageServiceImpl then fills a request pojo and calls the
 * matching operation.
 */
package kd.bos.imageplatform.helper;

import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import kd.bos.exception.KDException;
import kd.bos.imageplatform.pojo.NoticeImageSys2RescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSys2getScanHomeInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysCancelRescanInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysDestroyInfo;
import kd.bos.imageplatform.pojo.NoticeImageSysStartWorkFlow;
import kd.bos.imageplatform.pojo.NoticeImageSysViewInfo;

/**
 * 通知影像系统的适配器：每个影像系统一个实现，类名为 NoticeImageSysHelper_影像系统编码
 */
public abstract class NoticeImageSysHelper {

	/**
	 * 按影像系统编码取适配器，没有时返回null
	 */
	public static NoticeImageSysHelper getInstance(String imageSysNumber) {
		try {
			// Example: number ABC loads kd.bos.imageplatform.helper.NoticeImageSysHelper_ABC.
			Class<?> helperClass = Class.forName(NoticeImageSysHelper.class.getName() + "_" + imageSysNumber);
			return (NoticeImageSysHelper) helperClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// A missing class, a missing or inaccessible no-argument constructor, or a constructor
			// that throws all end here as null; a class that is not a subclass still fails with
			// ClassCastException.
			return null;
		}
	}

	/**
	 * ImageServiceImpl rethrows the checked exceptions declared by these operations as unchecked.
	 */
	public abstract String getScanHomeUrl(NoticeImageSys2getScanHomeInfo scanHomeInfo)
			throws KDException, ServiceException, RemoteException;

	public abstract String rescan(NoticeImageSys2RescanInfo rescanInfo) throws Exception;

	public abstract String cancelRescan(NoticeImageSysCancelRescanInfo cancelRescanInfo) throws Exception;

	public abstract String viewPhoto(NoticeImageSysViewInfo viewPhotoInfo) throws KDException, ServiceException, RemoteException;

	public abstract String viewPhotoOnPhone() throws KDException;

	public abstract String viewPhotos() throws KDException;

	public abstract String viewPhotosOnPhone() throws KDException;

	public abstract String imageUpload() throws KDException;

	public abstract String synVoucherInfo() throws KDException;

	public abstract String deleteImage() throws KDException;

	public abstract String destroyImage(NoticeImageSysDestroyInfo destroyInfo)
			throws KDException, MalformedURLException, ServiceException, RemoteException;

	public abstract String submit2ImageSys() throws Exception;

	public abstract String startWorkFlow(NoticeImageSysStartWorkFlow startWorkFlow) throws Exception;
}
