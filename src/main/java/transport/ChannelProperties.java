/*
 * Holds a channel's settings in a map keyed by PropertyKey and orders channels by priority, lower
 * values first.
 */
package transport;

import java.util.HashMap;
import java.util.Map;

public class ChannelProperties implements Comparable<ChannelProperties> {

    public Map<PropertyKey, Object> values = new HashMap<PropertyKey, Object>();

    @Override
    public int compareTo(ChannelProperties o) {
        // Example: a cache channel at 1 against a channel at the default 10 gives -9, so the cache
        // channel comes first.
        return getPriority() - o.getPriority();
    }

    public int getPriority() {
        if (values.containsKey(PropertyKey.PRIORITY)) {
            Object obj = values.get(PropertyKey.PRIORITY);
            if (obj instanceof Integer)
                return ((Integer) obj).intValue();
        }
        // 10 is used when no priority is stored or the stored value is not an Integer.
        return 10;
    }

    public void setPriority(int priority) {
        values.put(PropertyKey.PRIORITY, new Integer(priority));
    }

    public enum PropertyKey {
        PRIORITY("priority"),
        DATA_CHANNEL("dataChannel"),
        DATA_CHANNEL_RELIABILITY("dataChannelReliability");

        public final String label;

        PropertyKey(String str) {
            label = str;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
