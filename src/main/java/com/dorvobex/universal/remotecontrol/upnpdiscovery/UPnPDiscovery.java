/*
 * One call starts a background thread that owns a fresh datagram socket, sends the search, and
 * then collects replies until a five-second deadline. Helper methods pull the LOCATION header from
 * a reply and the text of the first matching tag from a description. Each listener call is posted
 * to a Handler on the context's main looper. OnStart is posted before the thread starts, so it
 * comes first. A failing description reports OnError and the search goes on; a failure of the
 * socket, address or send reports OnError and skips OnFinish.
 */
package com.dorvobex.universal.remotecontrol.upnpdiscovery;

import android.content.Context;
import android.os.Handler;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SSDP discovery: sends one M-SEARCH to the UPnP multicast group, then for every answer with a new
 * LOCATION fetches the device description and reports the device. Callbacks run on the main thread.
 * The search goes to the address in the system property upnpdiscovery.ssdp.address (host:port), by default the
 * standard 239.255.255.250:1900.
 */
public final class UPnPDiscovery {
    public static final String ADDRESS_PROPERTY = "upnpdiscovery.ssdp.address";
    /** Devices answer within MX (3) seconds; replies are collected a little longer. */
    private static final int LISTEN_MS = 5000;

    public interface OnDiscoveryListener {
        void OnStart();

        void OnFoundNewDevice(UPnPDevice device);

        void OnFinish(HashSet<UPnPDevice> devices);

        void OnError(Exception e);
    }

    private UPnPDiscovery() {
    }

    public static void discoveryDevices(Context context, OnDiscoveryListener listener) {
        Handler main = new Handler(context.getMainLooper());
        main.post(listener::OnStart);
        new Thread(() -> {
            HashSet<UPnPDevice> devices = new HashSet<>();
            HashSet<String> locations = new HashSet<>();
            // A value without a colon makes substring throw below, and the outer catch reports it
            // through OnError.
            String address = System.getProperty(ADDRESS_PROPERTY, "239.255.255.250:1900");
            int colon = address.lastIndexOf(':');
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address
                        + "\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: ssdp:all\r\n\r\n").getBytes();
                socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(address.substring(0, colon)),
                        Integer.parseInt(address.substring(colon + 1))));
                // The deadline is fixed once, so the total listen time stays five seconds however
                // many replies arrive.
                long end = System.currentTimeMillis() + LISTEN_MS;
                byte[] buffer = new byte[4096];
                long left;
                // Each receive waits only for the time left; for example, 1200 ms in gives a 3800
                // ms timeout. The left > 0 test keeps the timeout from reaching 0, which
                // setSoTimeout treats as waiting forever.
                while ((left = end - System.currentTimeMillis()) > 0) {
                    socket.setSoTimeout((int) left);
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(reply);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    // Only reply.getLength() bytes are read, since the shared buffer still holds
                    // the bytes of older, longer replies.
                    String location = location(new String(buffer, 0, reply.getLength()));
                    // A device answers once per service it has, all with the same LOCATION.
                    if (location == null || !locations.add(location)) continue;
                    try {
                        URLConnection connection = new URL(location).openConnection();
                        connection.setConnectTimeout(LISTEN_MS);
                        connection.setReadTimeout(LISTEN_MS);
                        Document description = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(connection.getInputStream());
                        UPnPDevice device = new UPnPDevice();
                        // The host is the sender address of the reply, not the host named in
                        // LOCATION.
                        device.hostAddress = reply.getAddress().getHostAddress();
                        device.friendlyName = text(description, "friendlyName");
                        device.manufacturer = text(description, "manufacturer");
                        devices.add(device);
                        main.post(() -> listener.OnFoundNewDevice(device));
                    } catch (Exception e) {
                        // One unreadable description does not end the search.
                        main.post(() -> listener.OnError(e));
                    }
                }
                // OnFinish gets every device reported so far, including after per-device errors.
                main.post(() -> listener.OnFinish(devices));
            } catch (Exception e) {
                main.post(() -> listener.OnError(e));
            }
        }).start();
    }

    private static String location(String response) {
        for (String line : response.split("\r\n")) {
            int colon = line.indexOf(':');
            // colon > 0 rejects lines with no name before the colon. The name check ignores case
            // and surrounding spaces, so "location :" also matches.
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("LOCATION")) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        // Returns the trimmed text of the first matching element, or an empty string when the tag
        // is absent.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }
}
