package kd.bos.log.api;

/**
 * Stand-in for the platform's operation log entry.
 */
public class AppLogInfo {
    private String bizAppID;
    private String bizObjID;
    private String opName;
    private String opDescription;

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpDescription(String opDescription) {
        this.opDescription = opDescription;
    }

    @Override
    public String toString() {
        return bizAppID + " " + bizObjID + " " + opName + ": " + opDescription;
    }
}
