package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.IFormPlugin;

/**
 * Stand-in for the platform's form view: what the plug-ins show is recorded, for the host to print.
 */
public interface IFormView {
    IDataModel getModel();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    Control getControl(String key);

    void addClickListener(String key, IFormPlugin plugin);

    Map<String, String> getPageCache();

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void openUrl(String url);

    void showForm(FormShowParameter parameter);

    void setEnable(Boolean enable, String... keys);

    void updateView();
}
