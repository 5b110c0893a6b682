// Stand-in for an LG webOS TV on the local network (runs and tests only). On 127.0.0.1 it answers SSDP M-SEARCH for
// webOS ("urn:lge-com:service:webos-second-screen:1") and, as LG TVs do, for a DLNA media renderer (set the system
// property pelvilia.ssdp.address to ssdpAddress()), serves its device description over HTTP and, on the same port
// (set pelvilia.webos.port to webOsPort()), the TV's WebSocket: "register" without a key the TV gave shows the prompt
// (the user answers it with accept() or decline()), then ssap:// requests for volume, mute, media, channels, power,
// apps, text input and the pointer input socket that takes the remote's buttons. It records each message it received
// ("M-SEARCH <st>", "GET /", "register", "register key=<key>", "ssap://audio/setMute {"mute":true}", "button UP").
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
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs two servers on the loopback interface. The first is a UDP socket whose thread answers SSDP
 * M-SEARCH for the webOS and DLNA targets, sending each reply after its own delay and pointing it
 * at the HTTP server. The second is a MockWebServer that serves the device description at / and
 * upgrades WebSocket requests to the control socket, or to the pointer socket at /pointer. A
 * control socket must register first: a known client key is accepted at once, and any other key
 * waits for accept or decline. Only registered sockets get answers to ssap requests. Searches,
 * non-upgrade HTTP requests, registrations, ssap requests and button presses are appended to
 * received in arrival order.
 */
public final class LgTv implements Closeable {

    public static final String WEBOS = "urn:lge-com:service:webos-second-screen:1";
    public static final String DLNA = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /** The apps installed on this TV: id to title. */
    public static final Map<String, String> APPS = new LinkedHashMap<>();

    static {
        APPS.put("netflix", "Netflix");
        APPS.put("com.disney.disneyplus-prod", "Disney+");
        APPS.put("youtube.leanback.v4", "YouTube");
    }

    private final String name;
    private final String model;
    private final MockWebServer http = new MockWebServer();
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final List<String> received = new CopyOnWriteArrayList<>();
    /** The client keys this TV gave. */
    private final List<String> keys = new CopyOnWriteArrayList<>();
    /** The control sockets whose registration the TV accepted. */
    private final List<WebSocket> registered = new CopyOnWriteArrayList<>();
    private volatile WebSocket prompting;
    private volatile String promptId;
    private volatile boolean muted;
    /** How long the TV waits before it answers the webOS search (a TV may answer the DLNA search first). */
    public volatile long webOsAnswerDelay;
    public volatile long dlnaAnswerDelay;

    public LgTv(String name, String model) throws IOException {
        this.name = name;
        this.model = model;
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(request.getPath().equals("/pointer")
                            ? pointerSocket() : mainSocket());
                }
                received.add(request.getMethod() + " " + request.getPath());
                if (request.getMethod().equals("GET") && request.getPath().equals("/")) {
                    return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(
                            "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                            + "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType><friendlyName>" + name
                            + "</friendlyName><manufacturer>LG Electronics</manufacturer><modelName>" + model
                            + "</modelName><UDN>uuid:lg-" + http.getPort() + "</UDN></device></root>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        http.start(InetAddress.getLoopbackAddress(), 0);
        Thread ssdp = new Thread(this::answerSearches, "stand-in LG SSDP");
        ssdp.setDaemon(true);
        ssdp.start();
    }

    /** The value for pelvilia.ssdp.address. */
    public String ssdpAddress() {
        return "127.0.0.1:" + udp.getLocalPort();
    }

    /** The value for pelvilia.webos.port. */
    public String webOsPort() {
        return String.valueOf(http.getPort());
    }

    public List<String> received() {
        return received;
    }

    /** The user accepts the prompt on the TV: the TV gives a new client key. */
    public void accept() throws JSONException {
        String key = UUID.randomUUID().toString();
        keys.add(key);
        registered.add(prompting);
        prompting.send(message("registered", promptId, new JSONObject().put("client-key", key)));
    }

    /** The user declines the prompt on the TV. */
    public void decline() throws JSONException {
        prompting.send(new JSONObject().put("type", "error").put("id", promptId).put("error", "403 User denied access")
                .put("payload", new JSONObject()).toString());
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
                if (message.startsWith("M-SEARCH") && (searchTarget.equals(WEBOS) || searchTarget.equals(DLNA))) {
                    byte[] answer = ("HTTP/1.1 200 OK\r\nCache-Control: max-age=1800\r\nST: " + searchTarget
                            + "\r\nUSN: uuid:lg-" + http.getPort() + "::" + searchTarget + "\r\nLOCATION: http://127.0.0.1:"
                            + http.getPort() + "/\r\nServer: WebOS/4.1.0 UPnP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    DatagramPacket reply = new DatagramPacket(answer, answer.length, packet.getSocketAddress());
                    long delay = searchTarget.equals(WEBOS) ? webOsAnswerDelay : dlnaAnswerDelay;
                    new Thread(() -> {
                        try {
                            Thread.sleep(delay);
                            udp.send(reply);
                        } catch (IOException | InterruptedException e) {
                            // turned off
                        }
                    }).start();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The TV's control socket: one connection's registration and requests. */
    private WebSocketListener mainSocket() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    String id = message.optString("id");
                    JSONObject payload = message.optJSONObject("payload");
                    if (message.optString("type").equals("register")) {
                        String key = payload.optString("client-key", null);
                        received.add(key == null ? "register" : "register key=" + key);
                        if (keys.contains(key)) {
                            registered.add(socket);
                            socket.send(message("registered", id, new JSONObject().put("client-key", key)));
                        } else {
                            prompting = socket;
                            promptId = id;
                            socket.send(message("response", id,
                                    new JSONObject().put("pairingType", "PROMPT").put("returnValue", true)));
                        }
                        return;
                    }
                    String uri = message.optString("uri");
                    received.add(uri + (payload == null ? "" : " " + payload));
                    JSONObject answer = registered.contains(socket) ? answer(uri, payload) : null;
                    if (answer == null) {
                        socket.send(new JSONObject().put("type", "error").put("id", id)
                                .put("error", registered.contains(socket) ? "404 no such service or method" : "401 not registered")
                                .put("payload", new JSONObject().put("returnValue", false)).toString());
                    } else {
                        socket.send(message("response", id, answer.put("returnValue", true)));
                    }
                } catch (JSONException e) {
                    socket.close(1011, e.toString());
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }
        };
    }

    /** The answer's payload, or null for an unknown request or an app that is not installed. */
    private JSONObject answer(String uri, JSONObject payload) throws JSONException {
        switch (uri) {
            case "ssap://com.webos.service.networkinput/getPointerInputSocket":
                return new JSONObject().put("socketPath", "ws://127.0.0.1:" + http.getPort() + "/pointer");
            case "ssap://audio/getStatus":
                // The volume is always reported as 10 here, whereas a real TV reports its actual
                // volume.
                return new JSONObject().put("mute", muted).put("volume", 10);
            case "ssap://audio/setMute":
                muted = payload.getBoolean("mute");
                return new JSONObject();
            case "ssap://com.webos.applicationManager/listApps":
                JSONArray apps = new JSONArray();
                for (Map.Entry<String, String> app : APPS.entrySet()) {
                    apps.put(new JSONObject().put("id", app.getKey()).put("title", app.getValue())
                            .put("icon", "http://127.0.0.1:" + http.getPort() + "/icons/" + app.getKey() + ".png"));
                }
                return new JSONObject().put("apps", apps);
            case "ssap://system.launcher/launch":
                return APPS.containsKey(payload.optString("id"))
                        ? new JSONObject().put("id", payload.optString("id")).put("sessionId", UUID.randomUUID()) : null;
            case "ssap://com.webos.service.ime/registerRemoteKeyboard":
                return new JSONObject().put("subscribed", true).put("currentWidget", new JSONObject().put("focus", false));
            // These requests are acknowledged with an empty payload and change no state. Unlike on
            // a real TV, the volume keys leave the reported volume at 10, turnOff keeps the TV
            // answering until close, and the media, channel and text requests have no effect.
            case "ssap://audio/volumeUp":
            case "ssap://audio/volumeDown":
            case "ssap://system/turnOff":
            case "ssap://media.controls/play":
            case "ssap://media.controls/pause":
            case "ssap://media.controls/stop":
            case "ssap://media.controls/rewind":
            case "ssap://media.controls/fastForward":
            case "ssap://tv/channelUp":
            case "ssap://tv/channelDown":
            case "ssap://com.webos.service.ime/insertText":
            case "ssap://com.webos.service.ime/sendEnterKey":
            case "ssap://com.webos.service.ime/deleteCharacters":
                return new JSONObject();
            default:
                return null;
        }
    }

    /** The pointer input socket: "type:button\nname:UP\n\n" presses a button. */
    private WebSocketListener pointerSocket() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                if (text.startsWith("type:button\n")) {
                    received.add("button " + text.split("\n")[1].substring(5));
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }
        };
    }

    private static String message(String type, String id, JSONObject payload) throws JSONException {
        return new JSONObject().put("type", type).put("id", id).put("payload", payload).toString();
    }

    /** Turns the TV off: it answers nothing any more. */
    @Override
    public void close() throws IOException {
        udp.close();
        http.shutdown();
    }
}
