package app.discovery2;

/**
 * An mDNS service name "type:name:hash:sequence" (e.g. "amzn.dmgr:u1:s1:42"): the service id, the
 * device uuid, the snapshot hash of its services and the sequence number (0..999999).
 */
public class ServiceRecord {
    public final String type;
    public final String name;
    public final String hash;
    /**
     * Not part of the key, so it may change without moving the record in the cache.
     */
    public int sequenceNumber;
    public boolean complete;
    public int state;

    public ServiceRecord(String type, String name, String hash, int sequenceNumber) {
        this.type = type;
        this.name = name;
        this.hash = hash;
        this.sequenceNumber = sequenceNumber;
    }

    /** The record of a service name, or null when it does not have the four parts. */
    public static ServiceRecord parse(String serviceName) {
        // Limit -1 keeps trailing empty parts, so "a:b:c:" has four parts and fails on the empty
        // sequence. A null name yields no parts and so gives null.
        String[] parts = serviceName == null ? new String[0] : serviceName.split(":", -1);
        if (parts.length != 4 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()) {
            return null;
        }
        try {
            int sequence = Integer.parseInt(parts[3]);
            // Accepted sequences are 0 to 999999; "1000000" or "-1" gives null.
            return sequence < 0 || sequence > 999999 ? null : new ServiceRecord(parts[0], parts[1], parts[2], sequence);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String key(String type, String name) {
        // Only type and name count, so "s1:u1:h1:1" and "s1:u1:h2:7" share the key "s1:u1".
        return type + ":" + name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getHash() {
        return hash;
    }

    public String getKey() {
        return key(type, name);
    }
}
