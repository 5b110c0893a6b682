package network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The local address mDNS runs on: the system property whisperplay.mdns.address when set, else the
 * first IPv4 address of an interface that is up, not loopback and supports multicast.
 */
public final class MulticastAddress {
    public static String getHostAddress() throws SocketException {
        // When set, the property replaces detection and is returned without any check.
        String configured = System.getProperty("whisperplay.mdns.address");
        if (configured != null) {
            return configured;
        }
        // Interfaces are taken in the order the system lists them, and the first match wins;
        // interfaces with only IPv6 addresses are skipped.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (ni.isUp() && !ni.isLoopback() && ni.supportsMulticast()) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        }
        // Null when no interface qualifies, e.g. with no network; callers must handle it.
        return null;
    }
}
