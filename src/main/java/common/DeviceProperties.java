/*
 * Stores one key/value in a Device's extended info, creating any missing level on the way.
 */
package common;

import java.util.HashMap;

import app.discovery.Capabilities;
import app.discovery.Device;
import app.discovery.ExtendedInfo;

/** Extended-info entries of a Device (kept in its capabilities map; null values are not stored). */
public final class DeviceProperties {
    public static void putExtendedInfo(Device device, String key, String value) {
        // A null value is dropped, so an earlier value under the key stays.
        if (value == null) {
            return;
        }
        if (device.exInfo == null) {
            device.exInfo = new ExtendedInfo();
        }
        if (device.exInfo.capabilities == null) {
            device.exInfo.capabilities = new Capabilities();
        }
        if (device.exInfo.capabilities.values == null) {
            device.exInfo.capabilities.values = new HashMap();
        }
        // put replaces any earlier value for the key.
        device.exInfo.capabilities.values.put(key, value);
    }
}
