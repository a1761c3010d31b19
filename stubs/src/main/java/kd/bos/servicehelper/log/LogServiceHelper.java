package kd.bos.servicehelper.log;

import java.util.List;

import kd.bos.log.api.AppLogInfo;

/**
 * Stand-in for the platform's operation log: each entry is written to the host's output.
 */
public class LogServiceHelper {
    public static void addBatchLog(List<AppLogInfo> logs) {
        for (AppLogInfo log : logs) {
            System.out.println("operation log: " + log);
        }
    }
}
