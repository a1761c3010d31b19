package kd.bos.form.events;

/**
 * Stand-in for the platform's event after a form operation.
 */
public class AfterDoOperationEventArgs {
    private final String operateKey;

    public AfterDoOperationEventArgs(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
