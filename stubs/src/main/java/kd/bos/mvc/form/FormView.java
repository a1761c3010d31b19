package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.IFormPlugin;

/**
 * Stand-in for the platform's form view: records, in order, what the plug-ins show, and keeps the
 * confirm that waits for an answer and the click listeners by key.
 */
public class FormView implements IFormView {
    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, List<IFormPlugin>> clickListeners = new LinkedHashMap<>();
    private final List<String> shown = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private ConfirmCallBackListener confirm;

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
    }

    @Override
    public IDataModel getModel() {
        // Always null in this stub, whereas a platform form view gives its data model.
        return null;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public Control getControl(String key) {
        return controls.computeIfAbsent(key, Control::new);
    }

    protected void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    @Override
    public void addClickListener(String key, IFormPlugin plugin) {
        clickListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(plugin);
    }

    public List<IFormPlugin> getClickListeners(String key) {
        return clickListeners.getOrDefault(key, new ArrayList<>());
    }

    @Override
    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @Override
    public void showTipNotification(String message) {
        shown.add("tip: " + message);
    }

    @Override
    public void showErrorNotification(String message) {
        shown.add("error: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        shown.add("success: " + message);
    }

    @Override
    public void showMessage(String message) {
        shown.add("message: " + message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        shown.add("confirm (" + options + "): " + message);
        confirm = listener;
    }

    public ConfirmCallBackListener getConfirm() {
        return confirm;
    }

    @Override
    public void openUrl(String url) {
        shown.add("open url: " + url);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shown.add("show form: " + parameter);
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            shown.add("enabled " + key + ": " + enable);
        }
    }

    @Override
    public void updateView() {
        shown.add("view updated");
    }

    public List<String> getShown() {
        return shown;
    }
}
