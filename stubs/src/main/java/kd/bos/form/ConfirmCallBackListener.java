package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Stand-in for the platform's confirm listener: the plug-in that hears the answer, by callback id.
 */
public class ConfirmCallBackListener {
    private final String callBackId;
    private final IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}
