package kd.bos.form;

import kd.bos.form.events.MessageBoxClosedEvent;

/**
 * Stand-in for the platform's confirm callback.
 */
public interface IConfirmCallBack {
    default void confirmCallBack(MessageBoxClosedEvent e) {
    }
}
