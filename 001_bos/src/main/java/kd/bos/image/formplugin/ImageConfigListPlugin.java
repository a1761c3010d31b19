/*
 * List plugin over bas_imageconfig records. The enable field marks a record "A" when
 * enableImageSystem or confirmCallBack turns it on, and setAllDisable writes "B" to all records.
 * After the "donothing" operation, enableImageSystem handles the single selected row. It checks
 * the licence unless the number is exempt, stops if the row is already "A", and probes the server
 * for numbers in DEFAULT_IMG_SYS. Only then does it write "B" to every record and "A" with a fresh
 * modifytime to the chosen one. After "donothing" or "disable", the two
 * BosImageDistributeSessionCache entries are removed.
 */
package kd.bos.image.formplugin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import kd.bos.cache.BosImageDistributeSessionCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IConfirmCallBack;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.image.util.ImageLicenseUtils;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 影像管理系统配置
 */
public class ImageConfigListPlugin extends AbstractListPlugin implements ClickListener, IConfirmCallBack {

    private static final String TABLE_BAS_IMAGECONFIG = "bas_imageconfig";
    private static final String DYNAMIC_PROPERTY_ENABLE = "enable";
    private static final String SYS_NUMBER = "FPY";
    /**
     * Connect timeout in milliseconds for printTest, so 3000 allows three seconds.
     */
    private static final int TIME_OUT = 3000;

    private static final Log log = LogFactory.getLog(ImageConfigListPlugin.class);

    /**
     * Numbers for which printTest really opens a socket; any other number passes without a network
     * check.
     */
    private static final Set<String> DEFAULT_IMG_SYS = new HashSet<>(4);
	/**
	 * Numbers that enableImageSystem enables without calling ImageLicenseUtils.
	 */
	private static final Set<String> NO_NEED_LICENSE_IMG_SYS = new HashSet<>(2);
    static {
        DEFAULT_IMG_SYS.add(SYS_NUMBER);
        DEFAULT_IMG_SYS.add("DKWS");
        DEFAULT_IMG_SYS.add("GXHC");
        DEFAULT_IMG_SYS.add("NGXHC");
        DEFAULT_IMG_SYS.add("DKWS_LINUX");
		
		NO_NEED_LICENSE_IMG_SYS.add(SYS_NUMBER);
		NO_NEED_LICENSE_IMG_SYS.add("IMC");
    }

    @Override
    public void initialize() {
        BillList list = this.getControl("billlistap");
        // setSelectedEnable stamps modifytime, so the most recently enabled record is listed
        // first.
        list.setOrderBy("modifytime desc");
        addItemClickListeners("toolbarap");
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("donothing".equals(operateKey)) {
            // The cache entries below are removed after this call whatever it did, including when
            // it returned early or refused.
            enableImageSystem();

            BosImageDistributeSessionCache.remove("enableImgSys");
            BosImageDistributeSessionCache.remove("hasEnableImgSys");

        } else if ("disable".equals(operateKey)) {
            BosImageDistributeSessionCache.remove("enableImgSys");
            BosImageDistributeSessionCache.remove("hasEnableImgSys");
        }
    }


    /**
     * 启用影像系统
     */
    private void enableImageSystem() {
        IListView listView = (IListView) getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        ORM orm = ORM.create();
        // A null filter loads every configuration record.
        DynamicObjectCollection imageSystems = orm.getByFilter(TABLE_BAS_IMAGECONFIG, null);
        // With exactly one record, it is written as "A" here, before any selection is checked, so
        // it ends up enabled even with nothing selected.
        if (imageSystems.size() == 1) {
            for (DynamicObject imageSysInfo : imageSystems) {
                imageSysInfo.set(DYNAMIC_PROPERTY_ENABLE, "A");
            }
            // 更新enable状态
            orm.update(imageSystems);
            this.getView().updateView();
        }

        // The selection checks come only after the single-record step above.
        if (selectedRows.size() < 1) {
            // 没有选择任何系统，请选择一项
            this.getView().showTipNotification(ResManager.loadKDString("请选择一项", "ImageConfigListPlugin_0", "bos-sysinteg-formplugin"));
            return;
        }
        if (selectedRows.size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("不支持批量操作，请重新选择数据", "ImageConfigListPlugin_1", "bos-sysinteg-formplugin"));
        } else if (selectedRows.size() == 1) {
            ListSelectedRow selectedRow = selectedRows.get(0);
            // The primary key is cast straight to long, so it must be a Long value.
            long id = (long) selectedRow.getPrimaryKeyValue();
            DynamicObject imageSysInfo = getImageSysInfoById(id);
            if (imageSysInfo == null) {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("获取影像系统信息失败！影像系统：%1$s", "ImageConfigListPlugin_2", "bos-sysinteg-formplugin"), id));
            } else {
            	//校验启用的影像系统是否需要认证
                String imgSysNumber = imageSysInfo.getString("number");
                // A failed licence check returns before anything is written.
                if(!NO_NEED_LICENSE_IMG_SYS.contains(imgSysNumber)) {
                	//获取当前的license
                	boolean result = ImageLicenseUtils.getLicenseCheckResult();
                	if(!result) {
                		this.getView().showErrorNotification(ResManager.loadKDString("没有购买影像服务的许可，请联系管理员处理。", "ImageConfigListPlugin_5", "bos-sysinteg-formplugin"));
                		return;
                	}
                }
            	
                // A record already at "A" only gets a tip, and no records change.
                String enableValue = (String) imageSysInfo.get(DYNAMIC_PROPERTY_ENABLE);
                if ("A".equals(enableValue)) {
                    this.getView().showTipNotification(ResManager.loadKDString("该影像系统已启用", "ImageConfigListPlugin_3", "bos-sysinteg-formplugin"));
                } else {
                    // When printTest returns false, every record stays as it was.
                    if (!printTest(imageSysInfo)) {
                        this.getView().showTipNotification(ResManager.loadKDString("影像服务器无法访问，启用失败", "ImageConfigListPlugin_6", "bos-image-formplugin"));
                    } else {
                        // Disabling all records first and then enabling the chosen one leaves
                        // exactly one "A"; in the reverse order the chosen record would be
                        // overwritten with "B".
                        setAllDisable();
                        setSelectedEnable(id);
                        this.getView().showSuccessNotification(ResManager.loadKDString("该影像系统启用成功", "ImageConfigListPlugin_4", "bos-sysinteg-formplugin"));
                        this.getView().updateView();
                    }
                }
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        IListView listView = (IListView) getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // The first selected row is read before the callback id is checked, so at least one row
        // must be selected.
        long selectRowId = (long) selectedRows.get(0).getPrimaryKeyValue();
        // Only the "callBackId" confirmation acts, and only on Yes; other ids do nothing.
        if (e.getCallBackId().equals("callBackId")) {
            int result = e.getResult().getValue();
            if (result == MessageBoxResult.Yes.getValue()) {
                setAllDisable();
                setSelectedEnable(selectRowId);
                this.getView().updateView();
            }
        }
    }

    /**
     * 根据id获取影像系统配置
     */
    private DynamicObject getImageSysInfoById(long id) {
        DynamicObject imageSysInfo = null;
        QFilter qFilter = new QFilter("id", "=", id);
        QFilter[] qFilters = {qFilter};
        // Loads only the fields that enableImageSystem and printTest read, and returns the first
        // match or null when no row has this id.
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(TABLE_BAS_IMAGECONFIG, "number,enable, imagesystermip, imageport", qFilters);
        if (dynamicObjects.size() > 0) {
            imageSysInfo = dynamicObjects.get(0);
        }
        return imageSysInfo;
    }

    /**
     * 所有系统置为禁用状态
     */
    private void setAllDisable() {
        ORM orm = ORM.create();
        DynamicObjectCollection imageSystems = orm.getByFilter(TABLE_BAS_IMAGECONFIG, null);
        for (DynamicObject imageSysInfo : imageSystems) {
            // The record about to be enabled is also set to "B" here, and all records are saved in
            // one update.
            imageSysInfo.set(DYNAMIC_PROPERTY_ENABLE, "B");
        }
        orm.update(imageSystems);
    }

    /**
     * 设置选中项状态启用
     * @param id
     */
    private void setSelectedEnable(long id) {
        ORM orm = ORM.create();
        // The full record is loaded so that one update writes both enable and modifytime; that
        // timestamp drives the list order set in initialize.
        DynamicObject imageSysInfo = orm.getById(TABLE_BAS_IMAGECONFIG, id);
        Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
        imageSysInfo.set(DYNAMIC_PROPERTY_ENABLE, "A");
        imageSysInfo.set("modifytime", modifyTime);
        orm.update(imageSysInfo);
    }


    /**
     * 测试影像服务器能否连接
     * @param imageconfig
     * @return
     */
    private boolean printTest(DynamicObject imageconfig) {
        String number = imageconfig.getString("number");
        // For example, "IMC" is not in DEFAULT_IMG_SYS, so it returns true without connecting.
        if (!DEFAULT_IMG_SYS.contains(number)) {
            return true;
        } else {
            String imagesystermip = imageconfig.getString("imagesystermip");
            String imageport = imageconfig.getString("imageport");
            // If either the address or the port is empty, the result is false, and enabling stops
            // with the "unreachable" tip.
            if (!StringUtils.isEmpty(imagesystermip) && !StringUtils.isEmpty(imageport)) {
                Socket socket = null;
                try {
                    // connect on an SSL socket starts no handshake, so success only means the TCP
                    // connection opened within TIME_OUT. A non-numeric port throws
                    // NumberFormatException, which is caught and gives false.
                    socket = SSLSocketFactory.getDefault().createSocket();
                    socket.connect(new InetSocketAddress(imagesystermip, Integer.parseInt(imageport)), TIME_OUT);
                } catch (Exception e) {
                    log.warn("连接影像系统失败：" + e);
                    return false;
                } finally {
                    // Runs after both success and failure; an error on close is only logged and
                    // does not change the result.
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        log.error("关闭socket出错：" + e.getMessage(), e);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }
}
