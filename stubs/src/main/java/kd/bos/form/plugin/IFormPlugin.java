package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.IConfirmCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;

/**
 * Stand-in for the platform's form plug-in: the events the host fires.
 */
public interface IFormPlugin extends IConfirmCallBack {
    void setView(IFormView view);

    default void initialize() {
    }

    default void afterBindData(EventObject e) {
    }

    default void afterDoOperation(AfterDoOperationEventArgs e) {
    }
}
