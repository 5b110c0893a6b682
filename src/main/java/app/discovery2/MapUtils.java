/*
 * Builds a new mutable, raw-typed HashMap holding exactly one key and value.
 */
package app.discovery2;

import java.util.HashMap;

public final class MapUtils {
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
