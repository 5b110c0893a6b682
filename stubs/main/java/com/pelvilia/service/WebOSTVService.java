// Stand-in for the com.pelvilia TV-control library (not served by Maven): an LG webOS TV, found by its SSDP answer
// ("urn:lge-com:service:webos-second-screen:1") and driven over the TV's WebSocket at port 3000 (system property
// pelvilia.webos.port) with JSON messages: "register" (the TV asks the user to accept, onPairingRequired FIRST_SCREEN,
// then gives a client key that is kept and sent at the next connection), then "request"/"subscribe" for ssap:// URIs.
// The remote keys go over the TV's pointer input socket ("type:button\nname:UP\n\n"). Results reach the listeners on
// the main thread.
package com.pelvilia.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvilia.core.AppInfo;
import com.pelvilia.core.TextInputStatusInfo;
import com.pelvilia.core.Util;
import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.capability.MediaControl;
import com.pelvilia.service.capability.MouseControl;
import com.pelvilia.service.capability.PowerControl;
import com.pelvilia.service.capability.TVControl;
import com.pelvilia.service.capability.TextInputControl;
import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.pelvilia.service.sessions.LaunchSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebOSTVService extends DeviceService implements KeyControl, PowerControl, VolumeControl, MediaControl,
        TVControl, Launcher, TextInputControl, MouseControl {
    public static final String ID = "webOS TV";
    public static final String PORT_PROPERTY = "pelvilia.webos.port";
    private static final List<String> CAPABILITIES = Arrays.asList(
            "KeyControl.Up", "KeyControl.Down", "KeyControl.Left", "KeyControl.Right", "KeyControl.OK",
            "KeyControl.Home", "KeyControl.Back", "KeyControl.Info", "PowerControl.Off",
            "VolumeControl.UpDown", "VolumeControl.Mute.Get", "VolumeControl.Mute.Set",
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.Stop", "MediaControl.FastForward",
            "MediaControl.Rewind", "TVControl.Channel.Up", "TVControl.Channel.Down", "TextInputControl.Enter",
            "MouseControl.Connect");
    private static final OkHttpClient client = new OkHttpClient();

    private final AtomicInteger nextId = new AtomicInteger();
    /** Request id to the listener of its answer (a subscription's stays). */
    private final Map<String, ResponseListener<? super JSONObject>> pending = new ConcurrentHashMap<>();
    private final SharedPreferences clientKeys = DiscoveryManager.getInstance().getContext()
            .getSharedPreferences("pelvilia.webos.keys", Context.MODE_PRIVATE);
    private WebSocket socket;
    private WebSocket pointer;

    public WebOSTVService(ServiceDescription serviceDescription) {
        super(serviceDescription, CAPABILITIES);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:lge-com:service:webos-second-screen:1");
    }

    /** Registers with the key kept for this TV (none the first time: the TV asks the user). */
    @Override
    public synchronized void connect() {
        String url = "ws://" + serviceDescription.ipAddress + ":" + System.getProperty(PORT_PROPERTY, "3000") + "/";
        WebSocket opened = socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received(webSocket, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                lost(webSocket, error("webOS TV connection failed", t));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                lost(webSocket, new ServiceCommandError("webOS TV closed the connection: " + reason));
            }
        });
        JSONObject payload = json("pairingType", "PROMPT", "client-key", clientKeys.getString(serviceDescription.uuid, null),
                "manifest", json("permissions", new JSONArray(Arrays.asList("LAUNCH", "CONTROL_AUDIO", "CONTROL_POWER",
                        "CONTROL_INPUT_TV", "CONTROL_INPUT_MEDIA_PLAYBACK", "CONTROL_INPUT_TEXT",
                        "CONTROL_MOUSE_AND_KEYBOARD", "READ_INSTALLED_APPS"))));
        send("register", null, payload, new ResponseListener<JSONObject>() {
            /** The prompt is on screen ("PROMPT"), or the TV took the key ("registered"). */
            @Override
            public void onSuccess(JSONObject answer) {
                if (answer.has("client-key")) {
                    clientKeys.edit().putString(serviceDescription.uuid, answer.optString("client-key")).apply();
                    openPointer(opened);
                } else if ("PROMPT".equals(answer.optString("pairingType"))) {
                    listener.onPairingRequired(WebOSTVService.this, PairingType.FIRST_SCREEN);
                }
            }

            /** The user declined on the TV, or the connection was lost. */
            @Override
            public void onError(ServiceCommandError error) {
                lost(opened, error);
            }
        });
    }

    @Override
    public void disconnect() {
        disconnect(true);
    }

    private synchronized void disconnect(boolean report) {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        if (pointer != null) {
            pointer.close(1000, null);
            pointer = null;
        }
        if (report) {
            super.disconnect();
        }
    }

    /** Opens the pointer input socket that carries the remote keys (connect opens it; an open one is kept). */
    @Override
    public synchronized void connectMouse() {
        if (pointer == null && socket != null) {
            openPointer(null);
        }
    }

    /** Connecting (main socket given): reports the connection once the pointer socket is open. */
    private void openPointer(WebSocket connecting) {
        request("ssap://com.webos.service.networkinput/getPointerInputSocket", null, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                synchronized (WebOSTVService.this) {
                    pointer = client.newWebSocket(new Request.Builder().url(answer.optString("socketPath")).build(),
                            new WebSocketListener() {
                                @Override
                                public void onOpen(WebSocket webSocket, Response response) {
                                    if (connecting != null) {
                                        Util.runOnUI(() -> reportConnected());
                                    }
                                }

                                @Override
                                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                                    lost(webSocket, error("webOS TV pointer socket failed", t));
                                }
                            });
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (connecting != null) {
                    lost(connecting, error);
                }
            }
        });
    }

    /** The TV's answer ("response", "registered" or "error") goes to the request of the same id. */
    private void received(WebSocket webSocket, String text) {
        try {
            JSONObject message = new JSONObject(text);
            String type = message.optString("type");
            String id = message.optString("id");
            boolean last = type.equals("error") || type.equals("registered") || id.startsWith("request_");
            ResponseListener<? super JSONObject> answer = last ? pending.remove(id) : pending.get(id);
            if (answer == null) {
                return;
            }
            JSONObject payload = message.optJSONObject("payload");
            if (type.equals("error") || payload != null && !payload.optBoolean("returnValue", true)) {
                Util.postError(answer, new ServiceCommandError(message.optString("error",
                        payload == null ? "" : payload.optString("errorText"))));
            } else {
                Util.postSuccess(answer, payload == null ? new JSONObject() : payload);
            }
        } catch (JSONException e) {
            lost(webSocket, error("unreadable answer of the webOS TV", e));
        }
    }

    /**
     * A socket of the current connection failed or the TV refused it: every open request fails; a connection not made
     * yet reports its failure, else the device is disconnected.
     */
    private void lost(WebSocket webSocket, ServiceCommandError error) {
        boolean wasConnected = connected;
        synchronized (this) {
            if (webSocket == null || webSocket != socket && webSocket != pointer) {
                return; // an earlier connection, closed by disconnect
            }
            disconnect(false);
        }
        for (String id : pending.keySet()) {
            Util.postError(pending.remove(id), error);
        }
        Util.runOnUI(() -> {
            if (wasConnected) {
                super.disconnect();
            } else {
                reportConnectionFailure(error);
            }
        });
    }

    private void request(String uri, JSONObject payload, ResponseListener<? super JSONObject> answer) {
        send("request", uri, payload, answer);
    }

    /** Sends one message; its answer (may be null) gets the TV's payload or the error. */
    private synchronized void send(String type, String uri, JSONObject payload, ResponseListener<? super JSONObject> answer) {
        String id = type + "_" + nextId.incrementAndGet();
        JSONObject message = json("type", type, "id", id, "uri", uri, "payload", payload);
        if (answer != null) {
            pending.put(id, answer);
        }
        if (socket == null || !socket.send(message.toString())) {
            pending.remove(id);
            Util.postError(answer, new ServiceCommandError("webOS TV is not connected"));
        }
    }

    /** Presses a key of the remote, over the pointer input socket. */
    private synchronized void button(String name, ResponseListener<Object> listener) {
        if (pointer != null && pointer.send("type:button\nname:" + name + "\n\n")) {
            Util.postSuccess(listener, null);
        } else {
            Util.postError(listener, new ServiceCommandError("webOS TV is not connected"));
        }
    }

    /** A listener (may be null) of another type, told the TV's answer as result gives it. */
    private static <T> ResponseListener<JSONObject> converted(ResponseListener<? super T> listener,
            Function<JSONObject, T> result) {
        return listener == null ? null : new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject answer) {
                listener.onSuccess(result.apply(answer));
            }

            @Override
            public void onError(ServiceCommandError error) {
                listener.onError(error);
            }
        };
    }

    /** Object of the name-value pairs; a null value leaves its name out. */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.putOpt((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        button("UP", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        button("DOWN", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        button("LEFT", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        button("RIGHT", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        button("ENTER", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        button("HOME", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        button("BACK", listener);
    }

    @Override
    public void info(ResponseListener<Object> listener) {
        button("INFO", listener);
    }

    /** NUM_0..NUM_9 are the digit keys "0".."9"; INFO and EXIT keep their names. */
    @Override
    public void sendKeyCodeLG(KeyCodeLG keyCode, ResponseListener<Object> listener) {
        button(keyCode.name().startsWith("NUM_") ? keyCode.name().substring(4) : keyCode.name(), listener);
    }

    @Override
    public void sendKeySamsungCode(Command command) {
        notSupported(null);
    }

    @Override
    public void sendInputValue(String value) {
        notSupported(null);
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        request("ssap://system/turnOff", null, listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        request("ssap://audio/volumeUp", null, listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        request("ssap://audio/volumeDown", null, listener);
    }

    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) {
        request("ssap://audio/setMute", json("mute", isMute), listener);
    }

    @Override
    public void getMute(MuteListener listener) {
        request("ssap://audio/getStatus", null, converted(listener, status -> status.optBoolean("mute")));
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        request("ssap://media.controls/play", null, listener);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        request("ssap://media.controls/pause", null, listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        request("ssap://media.controls/stop", null, listener);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        request("ssap://media.controls/rewind", null, listener);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        request("ssap://media.controls/fastForward", null, listener);
    }

    @Override
    public void channelUp(ResponseListener<Object> listener) {
        request("ssap://tv/channelUp", null, listener);
    }

    @Override
    public void channelDown(ResponseListener<Object> listener) {
        request("ssap://tv/channelDown", null, listener);
    }

    /** The TV's apps; each AppInfo's appIconColor is the app's icon URL. */
    @Override
    public void getAppList(AppListListener listener) {
        request("ssap://com.webos.applicationManager/listApps", null, converted(listener, answer -> {
            List<AppInfo> apps = new ArrayList<>();
            JSONArray list = answer.optJSONArray("apps");
            for (int i = 0; list != null && i < list.length(); i++) {
                AppInfo info = new AppInfo();
                info.setId(list.optJSONObject(i).optString("id"));
                info.setName(list.optJSONObject(i).optString("title"));
                info.setAppIconColor(list.optJSONObject(i).optString("icon"));
                apps.add(info);
            }
            return apps;
        }));
    }

    /** Opens the TV's Netflix app; contentId is handed to it as the content to open. */
    @Override
    public void launchNetflix(String contentId, AppLaunchListener listener) {
        launch(json("id", "netflix", "contentId", contentId), listener);
    }

    @Override
    public void launchDisney(String contentId, AppLaunchListener listener) {
        launch(json("id", "com.disney.disneyplus-prod", "contentId", contentId), listener);
    }

    /** The app launches neither on an LG TV. */
    @Override
    public void launchHulu(String contentId, AppLaunchListener listener) {
        notSupported(listener);
    }

    @Override
    public void launchSling(String contentId, AppLaunchListener listener) {
        notSupported(listener);
    }

    /** appId: an id of getAppList; the listener may be null. */
    @Override
    public void launchApp(String appId, AppLaunchListener listener) {
        launch(json("id", appId), listener);
    }

    private void launch(JSONObject params, AppLaunchListener listener) {
        request("ssap://system.launcher/launch", params, converted(listener, answer -> new LaunchSession()));
    }

    /** Told each time the TV's on-screen keyboard opens or closes. */
    @Override
    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        send("subscribe", "ssap://com.webos.service.ime/registerRemoteKeyboard", null,
                converted(listener, status -> new TextInputStatusInfo()));
    }

    @Override
    public void sendText(String input) {
        request("ssap://com.webos.service.ime/insertText", json("text", input, "replace", 0), null);
    }

    @Override
    public void sendEnter() {
        request("ssap://com.webos.service.ime/sendEnterKey", null, null);
    }

    @Override
    public void sendDelete() {
        request("ssap://com.webos.service.ime/deleteCharacters", json("count", 1), null);
    }

    private static ServiceCommandError error(String message, Throwable t) {
        ServiceCommandError error = new ServiceCommandError(message + ": " + t);
        error.payload = t;
        return error;
    }
}
