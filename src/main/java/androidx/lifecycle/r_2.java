package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

import app.discovery2.ServiceRecord;

/**
 * The mDNS explorer's record cache (not an AndroidX class; the name is the one JmdnsManager and
 * JmdnsServiceManager import): ServiceRecords by key (type:name). Callers lock it.
 */
public class r_2 {
    public final Map<String, ServiceRecord> a = new HashMap<String, ServiceRecord>();

    public r_2(int initialCapacity) {
    }

    /** The record cached for an mDNS service name, or null. */
    public ServiceRecord b(String serviceName) {
        ServiceRecord parsed = ServiceRecord.parse(serviceName);
        // A name that does not parse is never looked up. The key uses only type and name, so hash
        // and sequence play no part.
        return parsed == null ? null : a.get(parsed.getKey());
    }

    public ServiceRecord c(String type, String name) {
        return a.get(ServiceRecord.key(type, name));
    }

    /** Replaces the old record by the new one. */
    public void f(ServiceRecord oldRecord, ServiceRecord newRecord) {
        // Removing before putting keeps the new record when both share a key; the reverse order
        // would drop it.
        a.remove(oldRecord.getKey());
        a.put(newRecord.getKey(), newRecord);
    }
}
