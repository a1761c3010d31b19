package kd.bos.service.upgrade;

/**
 * Stand-in for the platform's upgrade result: successful until set otherwise.
 */
public class UpgradeResult {
    private boolean success = true;
    private String log;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "UpgradeResult{success=" + success + ", log=" + log + ", errorInfo=" + errorInfo + "}";
    }
}
