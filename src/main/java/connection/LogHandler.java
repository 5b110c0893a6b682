package connection;

/** Receives the framework's log lines (Logger.handler). */
public interface LogHandler {
    /**
     * level is an android.util.Log priority; t may be null.
     */
    void log(int level, String tag, String msg, Throwable t);
}
