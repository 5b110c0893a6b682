package platform;

/** A platform component with a lifecycle, looked up by type like any Service. */
public interface Lifecycle extends Service {
}
