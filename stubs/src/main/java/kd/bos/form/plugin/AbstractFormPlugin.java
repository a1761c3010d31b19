package kd.bos.form.plugin;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

/**
 * Stand-in for the platform's base form plug-in.
 */
public abstract class AbstractFormPlugin implements IFormPlugin {
    private IFormView view;

    @Override
    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            view.addClickListener(key, this);
        }
    }

    public void addItemClickListeners(String... keys) {
        // Registers plain click listeners; the platform adds item-click listeners to toolbars
        // instead.
        addClickListeners(keys);
    }

    public Map<String, String> getPageCache() {
        return view.getPageCache();
    }
}
