// Stand-in for a Roku TV on the local network (runs and tests only). On 127.0.0.1 it answers SSDP M-SEARCH for
// "roku:ecp" over UDP (set the system property pelvilia.ssdp.address to ssdpAddress()), serves its device description
// and Roku's External Control Protocol over HTTP (query/device-info, keypress/<key>, launch/<channel id> for its
// channels, query/apps), and records each message it received ("M-SEARCH roku:ecp", "POST /keypress/Up", ...).
// requirePin(pin) makes it ask for a PIN: its queries (query/device-info, ...) answer 401 until POST /pair/<that pin>.
// hidden(true) keeps it from answering searches until hidden(false).
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Plays a Roku TV on the loopback address: a daemon thread reads each UDP datagram, logs its
 * method and search target, and answers roku:ecp or ssdp:all searches unless hidden, pointing
 * LOCATION at the HTTP server. The HTTP dispatcher logs each request and routes it through answer,
 * where a set PIN turns every /query/ path into 401 until a matching POST /pair clears it.
 * CHANNELS is static, so all instances share one list. Closing the socket makes receive throw,
 * which ends the thread.
 */
public final class RokuTv implements Closeable {

    /** The channels installed on this TV: id to name. */
    public static final Map<String, String> CHANNELS = new LinkedHashMap<>();

    static {
        CHANNELS.put("12", "Netflix");
        CHANNELS.put("2285", "Hulu");
        CHANNELS.put("291097", "Disney Plus");
    }

    private final String name;
    private final String model;
    private final MockWebServer http = new MockWebServer();
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String pin;
    private volatile boolean hidden;

    public RokuTv(String name, String model) throws IOException {
        this.name = name;
        this.model = model;
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                received.add(request.getMethod() + " " + request.getPath());
                return answer(request.getMethod(), request.getPath());
            }
        });
        http.start(InetAddress.getLoopbackAddress(), 0);
        Thread ssdp = new Thread(this::answerSearches, "stand-in Roku SSDP");
        ssdp.setDaemon(true);
        ssdp.start();
    }

    /** The value for pelvilia.ssdp.address. */
    public String ssdpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    public List<String> received() {
        return received;
    }

    public RokuTv requirePin(String pin) {
        this.pin = pin;
        return this;
    }

    /** While hidden it answers no search (it still serves HTTP): a search finds it once it is shown again. */
    public RokuTv hidden(boolean hidden) {
        this.hidden = hidden;
        return this;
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
                if (!hidden && message.startsWith("M-SEARCH") && (searchTarget.equals("roku:ecp") || searchTarget.equals("ssdp:all"))) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nST: roku:ecp\r\n"
                            + "USN: uuid:roku:ecp:" + http.getPort() + "\r\nLOCATION: http://127.0.0.1:" + http.getPort()
                            + "/\r\nServer: Roku/12.0.0 UPnP/1.0 Roku/12.0.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private MockResponse answer(String method, String path) {
        if (method.equals("GET") && path.equals("/")) {
            return xml("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                    + "<deviceType>urn:roku-com:device:player:1-0</deviceType><friendlyName>" + name + "</friendlyName>"
                    + "<manufacturer>Roku</manufacturer><modelName>" + model + "</modelName>"
                    + "<UDN>uuid:roku:ecp:" + http.getPort() + "</UDN></device></root>");
        }
        if (method.equals("POST") && path.startsWith("/pair/")) {
            if (!path.substring(6).equals(pin)) return new MockResponse().setResponseCode(401);
            pin = null;
            return new MockResponse();
        }
        if (pin != null && path.startsWith("/query/")) {
            return new MockResponse().setResponseCode(401);
        }
        if (method.equals("GET") && path.equals("/query/device-info")) {
            return xml("<device-info><vendor-name>Roku</vendor-name><model-name>" + model + "</model-name>"
                    + "<user-device-name>" + name + "</user-device-name><power-mode>PowerOn</power-mode></device-info>");
        }
        if (method.equals("GET") && path.equals("/query/apps")) {
            StringBuilder apps = new StringBuilder("<apps>");
            for (Map.Entry<String, String> channel : CHANNELS.entrySet()) {
                apps.append("<app id=\"").append(channel.getKey()).append("\" type=\"appl\" version=\"1.0\">")
                        .append(channel.getValue()).append("</app>");
            }
            return xml(apps.append("</apps>").toString());
        }
        if (method.equals("POST") && path.startsWith("/keypress/")) {
            return new MockResponse();
        }
        if (method.equals("POST") && path.startsWith("/launch/") && CHANNELS.containsKey(path.substring(8))) {
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(body);
    }

    /** Turns the TV off: it answers nothing any more. */
    @Override
    public void close() throws IOException {
        udp.close();
        http.shutdown();
    }
}
