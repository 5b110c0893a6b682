package mdnsutil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import app.discovery2.ServiceRecord;

/** A resolved mDNS service with its TXT record as a map and the cached record of its name. */
public class ServiceEntry {
    public final ServiceInfo info;
    public final Map<String, String> txtRecord = new HashMap<String, String>();
    public final ServiceRecord record;

    public ServiceEntry(ServiceInfo info, ServiceRecord record) {
        this.info = info;
        this.record = record;
        // TXT properties are copied once here; the map does not follow later changes to info.
        for (Enumeration<String> names = info.getPropertyNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            txtRecord.put(name, info.getPropertyString(name));
        }
    }

    /** The TXT record's discovery protocol version ("dpv"), or -1 when it has none. */
    public static int getDiscoveryVersion(Map<String, String> txtRecord) {
        // A missing "dpv" gives null from the map and so -1.
        return parseInt(txtRecord.get("dpv"), -1);
    }

    /**
     * Null or non-numeric text gives the default; e.g. "3" gives 3 and "v3" gives defaultValue.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
