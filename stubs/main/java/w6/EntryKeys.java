// Stand-in for the OneSignal SDK (not served by Maven): the two keys app.model.MultiTypeHolder (kind 8)
// stores its entries under.
package w6;

public final class EntryKeys {
    public static final EntryKeys INSTANCE = new EntryKeys();
    public static final String DEFAULT_KEY = "default";
    public static final String APP_OPEN_KEY = "app_open";
}
