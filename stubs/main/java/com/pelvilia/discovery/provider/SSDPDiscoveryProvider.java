// Stand-in for the com.pelvilia TV-control library (not served by Maven): finds TV services with SSDP. Every
// SEARCH_INTERVAL it sends an M-SEARCH over UDP for each filter's search target to the SSDP address (system property
// pelvilia.ssdp.address, default the standard 239.255.255.250:1900), reads the answers' LOCATION, fetches the device
// description there (friendlyName, modelName, manufacturer) and reports the service once; a service that has not
// answered for three rounds is reported removed.
package com.pelvilia.discovery.provider;

import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.discovery.DiscoveryProvider;
import com.pelvilia.discovery.DiscoveryProviderListener;
import com.pelvilia.service.ServiceDescription;
import com.pelvilia.service.command.ServiceCommandError;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class SSDPDiscoveryProvider implements DiscoveryProvider {
    public static final String ADDRESS_PROPERTY = "pelvilia.ssdp.address";
    static final long SEARCH_INTERVAL = 10000;

    /** Search target (ST) to service name. */
    private final Map<String, String> serviceIds = new ConcurrentHashMap<>();
    private DiscoveryProviderListener listener;
    private DatagramSocket socket;

    @Override
    public void setListener(DiscoveryProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        serviceIds.put(filter.filter, filter.serviceId);
    }

    @Override
    public synchronized void start() {
        if (socket != null && !socket.isClosed()) {
            return;
        }
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
        } catch (IOException e) {
            listener.onServiceDiscoveryFailed(this, error(e));
            return;
        }
        DatagramSocket current = socket;
        Thread thread = new Thread(() -> search(current), "SSDP discovery");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops searching; the services found are forgotten (a new start reports them again). */
    @Override
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    private void search(DatagramSocket socket) {
        String address = System.getProperty(ADDRESS_PROPERTY, "239.255.255.250:1900");
        int colon = address.lastIndexOf(':');
        Map<String, ServiceDescription> found = new HashMap<>(); // by USN
        Map<String, Long> lastSeen = new HashMap<>();
        long nextSearch = 0;
        byte[] buffer = new byte[4096];
        try {
            InetSocketAddress target = new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1)));
            while (true) {
                long now = System.currentTimeMillis();
                if (now >= nextSearch) {
                    for (String searchTarget : serviceIds.keySet()) {
                        byte[] message = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + "\r\nMAN: \"ssdp:discover\"\r\n"
                                + "MX: 2\r\nST: " + searchTarget + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(message, message.length, target));
                    }
                    for (Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, Long> entry = it.next();
                        if (now - entry.getValue() > 3 * SEARCH_INTERVAL) {
                            it.remove();
                            listener.onServiceRemoved(this, found.remove(entry.getKey()));
                        }
                    }
                    nextSearch = now + SEARCH_INTERVAL;
                }
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                Map<String, String> headers = headers(new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8));
                String serviceId = serviceIds.get(String.valueOf(headers.get("ST")));
                String usn = headers.get("USN");
                if (serviceId == null || lastSeen.put(usn, now) != null) {
                    continue; // another service's answer, or one already reported
                }
                try {
                    ServiceDescription description = describe(serviceId, usn, headers.get("LOCATION"));
                    found.put(usn, description);
                    listener.onServiceAdded(this, description);
                } catch (Exception e) {
                    lastSeen.remove(usn); // tried again at its next answer
                }
            }
        } catch (IOException | RuntimeException e) {
            if (!socket.isClosed()) {
                socket.close();
                listener.onServiceDiscoveryFailed(this, error(e));
            }
        }
    }

    /** The header lines of an SSDP message, names in upper case. */
    private static Map<String, String> headers(String message) {
        Map<String, String> headers = new HashMap<>();
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Fetches the device description at the answer's LOCATION. */
    private static ServiceDescription describe(String serviceId, String usn, String location) throws Exception {
        URL url = new URL(location);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        Document document;
        try (InputStream in = connection.getInputStream()) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        ServiceDescription description = new ServiceDescription();
        description.serviceId = serviceId;
        description.uuid = usn;
        description.ipAddress = url.getHost();
        description.baseUrl = url.getProtocol() + "://" + url.getAuthority() + "/";
        description.friendlyName = text(document, "friendlyName");
        description.modelName = text(document, "modelName");
        description.manufacturer = text(document, "manufacturer");
        return description;
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    private static ServiceCommandError error(Exception e) {
        ServiceCommandError error = new ServiceCommandError("SSDP discovery failed: " + e);
        error.payload = e;
        return error;
    }
}
