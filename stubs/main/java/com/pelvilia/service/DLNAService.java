// Stand-in for the com.pelvilia TV-control library (not served by Maven): a TV found by SSDP as a UPnP media renderer
// ("DLNA"). The app takes one without "LG" in its name for a Samsung TV and sends it Samsung remote keys with
// KeyControl.sendKeySamsungCode: each goes as an "ms.remote.control" message over the TV's remote-control WebSocket,
// ws://<ip>:<port>/api/v2/channels/samsung.remote.control (port: system property pelvilia.samsung.port, default 8001).
// Connected once the TV lets the socket in (its "ms.channel.connect" event); a socket the TV closes or drops fails the
// connection. The other KeyControl keys are not supported.
package com.pelvilia.service;

import com.pelvilia.core.Util;
import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class DLNAService extends DeviceService implements KeyControl {
    public static final String ID = "DLNA";
    public static final String PORT_PROPERTY = "pelvilia.samsung.port";
    private static final OkHttpClient client = new OkHttpClient();

    /** The open remote-control socket, or null. */
    private volatile WebSocket socket;

    public DLNAService(ServiceDescription serviceDescription) {
        super(serviceDescription, Collections.emptyList());
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:schemas-upnp-org:device:MediaRenderer:1");
    }

    /** Opens the remote-control socket (the TV names the remote "Remote" when it asks to allow it). */
    @Override
    public void connect() {
        String url = "ws://" + serviceDescription.ipAddress + ":" + System.getProperty(PORT_PROPERTY, "8001")
                + "/api/v2/channels/samsung.remote.control?name=" + ByteString.encodeUtf8("Remote").base64();
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    if (webSocket == socket && new JSONObject(text).optString("event").equals("ms.channel.connect")) {
                        Util.runOnUI(() -> reportConnected());
                    }
                } catch (JSONException e) {
                    // not an event
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                ServiceCommandError error = new ServiceCommandError("the TV closed the remote control: " + code
                        + " " + reason);
                error.payload = code;
                failed(webSocket, error);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ServiceCommandError error = new ServiceCommandError("remote control failed: " + t);
                error.payload = t;
                failed(webSocket, error);
            }
        });
    }

    /** Only the current socket's end is reported (not one this service closed itself). */
    private synchronized void failed(WebSocket webSocket, ServiceCommandError error) {
        if (webSocket == socket) {
            socket = null;
            Util.runOnUI(() -> reportConnectionFailure(error));
        }
    }

    @Override
    public void disconnect() {
        WebSocket current = socket;
        socket = null;
        if (current != null) {
            current.close(1000, null);
        }
        super.disconnect();
    }

    /** The TV's key names are the Command names, but NUMBER_n is KEY_n and KEY_FAST_FORWARD is KEY_FF. */
    @Override
    public void sendKeySamsungCode(Command command) {
        String key = command.name().startsWith("NUMBER_") ? "KEY_" + command.name().substring(7)
                : command == Command.KEY_FAST_FORWARD ? "KEY_FF" : command.name();
        WebSocket current = socket;
        if (current == null || !current.send("{\"method\":\"ms.remote.control\",\"params\":{\"Cmd\":\"Click\","
                + "\"DataOfCmd\":\"" + key + "\",\"Option\":\"false\",\"TypeOfRemote\":\"SendRemoteKey\"}}")) {
            Util.postError(null, new ServiceCommandError(key + ": the remote control is not connected"));
        }
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void info(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void sendKeyCodeLG(KeyCodeLG keyCode, ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void sendInputValue(String value) {
        notSupported(null);
    }
}
