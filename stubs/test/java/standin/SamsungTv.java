// Stand-in for a Samsung TV on the local network (runs and tests only). On 127.0.0.1 it answers SSDP M-SEARCH for a
// UPnP media renderer over UDP (set the system property pelvilia.ssdp.address to ssdpAddress()), serves its device
// description, and takes its remote-control WebSocket at /api/v2/channels/samsung.remote.control (set
// pelvilia.samsung.port to remotePort()): it lets each socket in ("ms.channel.connect" event) and records each key
// pressed ("KEY_UP"), next to the other messages it received ("M-SEARCH <target>", "GET /", ...).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Plays a Samsung TV on the loopback address: a daemon thread logs each UDP datagram and answers
 * MediaRenderer or ssdp:all searches with a LOCATION pointing at the HTTP server. Requests on the
 * remote-control path are upgraded to WebSockets that share one listener. That listener greets
 * each socket with ms.channel.connect, whose id is the count of open sockets. It logs the
 * DataOfCmd of Click commands and the raw text of anything else, and drops a socket once it
 * closes. closeRemotes closes all open sockets with code 1001.
 */
public final class SamsungTv implements Closeable {

    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final String name;
    private final String model;
    private final MockWebServer http = new MockWebServer();
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<WebSocket> remotes = new CopyOnWriteArrayList<>();

    /** The TV's side of one remote-control socket. */
    private final WebSocketListener remote = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            remotes.add(webSocket);
            webSocket.send("{\"event\":\"ms.channel.connect\",\"data\":{\"id\":\"" + remotes.size() + "\"}}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject params = new JSONObject(text).getJSONObject("params");
                received.add(params.getString("Cmd").equals("Click") ? params.getString("DataOfCmd") : text);
            } catch (JSONException e) {
                received.add(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            remotes.remove(webSocket);
        }
    };

    public SamsungTv(String name, String model) throws IOException {
        this.name = name;
        this.model = model;
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                received.add(request.getMethod() + " " + path.split("\\?")[0]);
                if (request.getMethod().equals("GET") && path.equals("/")) {
                    return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(
                            "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                            + "<deviceType>" + MEDIA_RENDERER + "</deviceType><friendlyName>" + name + "</friendlyName>"
                            + "<manufacturer>Samsung Electronics</manufacturer><modelName>" + model + "</modelName>"
                            + "<UDN>uuid:samsung-" + http.getPort() + "</UDN></device></root>");
                }
                if (path.startsWith("/api/v2/channels/samsung.remote.control")) {
                    return new MockResponse().withWebSocketUpgrade(remote);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        http.start(InetAddress.getLoopbackAddress(), 0);
        Thread ssdp = new Thread(this::answerSearches, "stand-in Samsung SSDP");
        ssdp.setDaemon(true);
        ssdp.start();
    }

    /** The value for pelvilia.ssdp.address. */
    public String ssdpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    /** The value for pelvilia.samsung.port. */
    public String remotePort() {
        return String.valueOf(http.getPort());
    }

    public List<String> received() {
        return received;
    }

    /** The TV ends every remote-control socket (as when it goes to standby). */
    public void closeRemotes() {
        for (WebSocket webSocket : remotes) {
            webSocket.close(1001, "standby");
        }
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String searchTarget = "";
                for (String line : message.split("\r\n")) {
                    if (line.toUpperCase().startsWith("ST:")) searchTarget = line.substring(3).trim();
                }
                received.add(message.split(" ")[0] + " " + searchTarget);
                if (message.startsWith("M-SEARCH") && (searchTarget.equals(MEDIA_RENDERER) || searchTarget.equals("ssdp:all"))) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: " + MEDIA_RENDERER + "\r\n"
                            + "USN: uuid:samsung-" + http.getPort() + "::" + MEDIA_RENDERER + "\r\nLOCATION: http://127.0.0.1:"
                            + http.getPort() + "/\r\nSERVER: SHP, UPnP/1.0, Samsung UPnP SDK/1.0\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Turns the TV off: it answers nothing any more. */
    @Override
    public void close() throws IOException {
        udp.close();
        http.shutdown();
    }
}
