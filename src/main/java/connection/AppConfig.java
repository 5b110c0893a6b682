package connection;

/** Thread group of the framework's long-running threads. */
public class AppConfig {
    /**
     * One group for the process, created when the class loads.
     */
    public static final ThreadGroup threadGroup = new ThreadGroup("WhisperLink");
}
