/*
 * List plugin over bas_imageerrorinfo that drives a "delete retry" of failed image operations.
 * After the "delretry" operation, delretry requires at least one selected row. It puts the enabled
 * system's number in the page cache and shows an OK/Cancel confirm with callback id
 * imageerror_confirm. On Yes, confirmCallBack queries the selected rows again and refuses the
 * batch unless every row's operation equals the DELETE value. It then writes one application log
 * per row and opens the modal bos_imagedel_progress form. That form receives the batch size, the
 * rows as a JSON list of ImageErrorInfo, and a JSON list of their image numbers found in
 * task_billimagemap.
 */
package kd.bos.image.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.image.pojo.ImageErrorInfo;
import kd.bos.image.pojo.ImageSysInfo;
import kd.bos.imageplatform.common.ImageOperaionEnum;
import kd.bos.imageplatform.util.SSCImageUtils;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.log.api.AppLogInfo;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;

public class ImageErrorInfoListPlugin extends AbstractListPlugin implements ClickListener {

    private static final String TABLE_BAS_IMAGEERROR = "bas_imageerrorinfo";
    private static final String APP_ID = "18XSXYEL8//U";
    /**
     * Each column here is read by name in toImageErrorInfo; creator.name reads the name through
     * the creator reference.
     */
    private static final String FIELDS = "id, imagenumber, creator.name, createtime, operation, retrycount, retryresult, imageid";
    /**
     * Passed to the progress form as "batchcount".
     */
    private static final int BATCH_COUNT = 5;
    private static final String PROGRESS_FORMID = "bos_imagedel_progress";


    @Override
    public void initialize() {
        super.initialize();
        addItemClickListeners("toolbarap");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("delretry".equals(operateKey)) {
            delretry();
        }
    }

    /**
     * 重试操作
     */
    private void delretry() {
        IListView listView = (IListView) getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // With an empty selection, only the tip is shown and no confirm dialog opens; the text key
        // is shared with ImageConfigListPlugin.
        if (selectedRows.size() < 1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一项", "ImageConfigListPlugin_0", "bos-sysinteg-formplugin"));
        } else {
            // The enabled system's number is put in the page cache under "imageSysNumber" before
            // the confirm dialog opens.
            ImageSysInfo enableImageSysInfo = SSCImageUtils.getEnableImageSysInfo();
            getPageCache().put("imageSysNumber", enableImageSysInfo.getNumber());
            // This callback id must match the one that confirmCallBack checks, or the Yes answer
            // is ignored.
            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("imageerror_confirm", this);
            this.getView().showConfirm(ResManager.loadKDString("是否确认执行删除重试", "ImageErrorInfoListPlugin_1", "bos-image-formplugin"), MessageBoxOptions.OKCancel, callBackListener);
        }
    }

    /**
     * 获取重试的数据
     * @param selectedRows
     * @return
     */
    private DynamicObjectCollection getRetryData(ListSelectedRowCollection selectedRows) {
        // One "in" filter covers every selected primary key; the rows come back in query order,
        // not in selection order.
        Object[] pkValues = selectedRows.getPrimaryKeyValues();
        return QueryServiceHelper.query(this.getClass().getName() + ".query", TABLE_BAS_IMAGEERROR,
                FIELDS,
                new QFilter[]{new QFilter("id", "in", pkValues)}, null);
    }

    /**
     * 转换为影像错误信息列表
     * @param dynamicObjects
     * @return
     */
    private List<ImageErrorInfo> toImageErrorInfo(DynamicObjectCollection dynamicObjects) {
        // Builds one ImageErrorInfo per row, reading the columns named in FIELDS.
        List<ImageErrorInfo> infoList = new LinkedList<>();
        for (DynamicObject e : dynamicObjects) {
            ImageErrorInfo info = new ImageErrorInfo();
            info.setId(e.getLong("id"));
            info.setImageNumber(e.getString("imagenumber"));
            info.setCreator(e.getString("creator.name"));
            info.setCreatetime(e.getDate("createtime"));
            info.setOperation(e.getString("operation"));
            info.setRetrycount(e.getInt("retrycount"));
            info.setRetryresult(e.getString("retryresult"));
            info.setImageId(e.getString("imageid"));
            infoList.add(info);
        }
        return infoList;
    }

    /**
     * 保存删除重试的操作日志
     * @param imageErrorInfoList
     */
    private void saveOperationLog(List<ImageErrorInfo> imageErrorInfoList) {
        // One AppLogInfo per error row, all saved by a single addBatchLog call; the description
        // puts each row's image number into the %s slot.
        List<AppLogInfo> appLogInfos = new LinkedList<>();
        for (ImageErrorInfo info : imageErrorInfoList) {
            AppLogInfo appLogInfo = new AppLogInfo();

            appLogInfo.setBizAppID(APP_ID);
            appLogInfo.setBizObjID(TABLE_BAS_IMAGEERROR);
            appLogInfo.setOpName(ResManager.loadKDString("删除重试", "ImageErrorInfoListPlugin_2", "bos-image-formplugin"));
            appLogInfo.setOpDescription(
                    String.format(
                            ResManager.loadKDString("影像编码%s，删除重试", "ImageErrorInfoListPlugin_3", "bos-image-formplugin"),
                            info.getImageNumber()
                    )
            );

            appLogInfos.add(appLogInfo);
        }

        LogServiceHelper.addBatchLog(appLogInfos);
    }

    /**
     * 操作数据是否全部是删除操作
     * @param dynamicObjects
     * @return
     */
    private boolean operationAllDel(DynamicObjectCollection dynamicObjects) {
        // One row with any other operation refuses the whole selection; an empty collection
        // returns true because the loop never runs.
        for (DynamicObject e : dynamicObjects) {
            if (!ImageOperaionEnum.DELETE.getValue().equals(e.getString("operation"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 确认删除重试后打开删除进度界面
     *
     * @param messageBoxClosedEvent
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // The base handler runs first, and this class then acts only on its own callback id.
        super.confirmCallBack(messageBoxClosedEvent);
        if ("imageerror_confirm".equals(messageBoxClosedEvent.getCallBackId())) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();

            if (MessageBoxResult.Yes == result) {
                // 点击重试
                IListView listView = (ListView) messageBoxClosedEvent.getSource();
                ListSelectedRowCollection selectedRows = listView.getSelectedRows();

                // The rows are queried again at confirm time, so the DELETE check sees the values
                // stored now, not those at the time of delretry.
                DynamicObjectCollection retryData = getRetryData(selectedRows);
                if (!operationAllDel(retryData)) {
                    this.getView().showTipNotification(
                            ResManager.loadKDString("所选数据操作必须都是删除", "ImageErrorInfoListPlugin_0", "bos-image-formplugin"));
                } else {
                    // The log entries are written when the progress form is about to open, and the
                    // same list is then serialized with fastjson as the "errorInfos" parameter.
                    List<ImageErrorInfo> imageErrorInfoList = toImageErrorInfo(retryData);
                    // 操作日志
                    saveOperationLog(imageErrorInfoList);

                    // 转换数据
                    String infoStr = JSONObject.toJSONString(imageErrorInfoList);

                    // For example, if rows carry numbers X and Y and only X appears in
                    // task_billimagemap, then existedImageNumber is ["X"]. The result can be
                    // shorter than imageNumbers and may repeat a number that several map rows
                    // share.
                    List<String> imageNumbers = imageErrorInfoList.stream()
                            .map(ImageErrorInfo::getImageNumber)
                            .collect(Collectors.toList());
                    DynamicObjectCollection imageNumberCollection = QueryServiceHelper.query("task_billimagemap", "imagenumber", new QFilter[]{
                            new QFilter("imagenumber", "in", imageNumbers)
                    });
                    List<String> imageNumberList = imageNumberCollection.stream()
                            .map(dynamicObject -> dynamicObject.getString("imagenumber"))
                            .collect(Collectors.toList());

                    // 打开删除进度界面
                    FormShowParameter parameters = new FormShowParameter();
                    // The progress form opens as a modal dialog over this list.
                    parameters.getOpenStyle().setShowType(ShowType.Modal);
                    parameters.setFormId(PROGRESS_FORMID);
                    // 每批次的数量
                    parameters.setCustomParam("batchcount", BATCH_COUNT);
                    // 入参传递错误信息 ImageErrorInfo对象的list
                    parameters.setCustomParam("errorInfos", infoStr);
                    // 删除前查询此编号下是否存在
                    parameters.setCustomParam("existedImageNumber", JSONObject.toJSONString(imageNumberList));
                    // Everything the progress form needs travels in its custom parameters; this
                    // plugin keeps no state for it.
                    this.getView().showForm(parameters);
                }
            }
        }
    }
}
