package kd.bos.logging;

/**
 * Stand-in for the platform's logger: writes to standard error.
 */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        write("INFO", message, null);
    }

    public void warn(String message) {
        write("WARN", message, null);
    }

    public void error(String message) {
        write("ERROR", message, null);
    }

    public void error(String message, Throwable error) {
        write("ERROR", message, error);
    }

    private void write(String level, String message, Throwable error) {
        System.err.println(level + " " + name + " - " + message + (error == null ? "" : " (" + error + ")"));
    }
}
