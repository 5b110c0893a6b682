/*
 * Holds the mDNS port, read once from a system property with default 5353.
 */
package mdns;

public final class MdnsConfig {
    
    public static final int port = Integer.parseInt(
        System.getProperty("net.mdns.port", "5353"));
}
