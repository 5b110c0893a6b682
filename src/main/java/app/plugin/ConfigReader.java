/*
 * Serves platform configuration lookups by always handing back the caller's default value and
 * logging each lookup. Callers can pass a listener, which is recorded at most once for each
 * namespace, key and listener combination. ListenerKey defines that identity, and registrations
 * are kept in a shared list that is synchronized on itself.
 */
package app.plugin;


import connection.Logger;


import platform.PlatformConfig;
import platform.PlatformManager;


import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ConfigReader implements PlatformConfig {
    /**
     * Derived from this instance's hash code once, at construction.
     */
    public final String idPrefix = Integer.toString(this.hashCode()) + " ";

    /**
     * Access is guarded by synchronizing on the list itself, and contains scans it linearly.
     */
    public List<ListenerKey> listeners = new LinkedList<>();

    /**
     * The listener is registered before the platform check, so it stays registered even if
     * requireNonNull then throws a NullPointerException because the platform is unset.
     */
    public String getValue2(int namespace, String key, String def, Listener listener) {
        if (listener != null) {
            ListenerKey k = new ListenerKey(namespace, key, listener);
            // Holding the lock across both contains and add keeps two threads from adding equal
            // keys.
            synchronized(this.listeners) {
                if (!this.listeners.contains(k)) {
                    this.listeners.add(k);
                }
            }
        }

        Objects.requireNonNull(PlatformManager.getInstance().platform);
        int buildVersion = android.os.Build.VERSION.SDK_INT;
        String prefix = "getValue(): ns=" + Integer.toString(namespace) + " key=" + key + " def=" + def + " val=";

        // If verbose logging throws, a warning with the exception message is logged instead, and
        // the default is still returned.
        try {
            Logger.verbose("a", prefix + "<null config>", null);
        } catch (Exception e) {
            Logger.warning("a", prefix + "<exception> " + e.getMessage(), null);
        }
        return def;
    }

    public class ListenerKey {
        public final int namespace;
        public final String key;
        public final Listener listener;

        public ListenerKey(int ns, String k, Listener l) {
            this.namespace = ns;
            this.key = k;
            this.listener = l;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj != null && ListenerKey.class == obj.getClass()) {
                ListenerKey other = (ListenerKey)obj;
                // Listeners are compared by reference, so two distinct listener objects with the
                // same behaviour form separate keys.
                if (this.listener != other.listener) {
                    return false;
                } else if (!this.key.equals(other.key)) {
                    return false;
                } else {
                    return this.namespace == other.namespace;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = Integer.hashCode(this.namespace) * prime;
            result = (result + this.key.hashCode()) * prime;
            result += this.listener.hashCode();
            return result;
        }
    }
}
