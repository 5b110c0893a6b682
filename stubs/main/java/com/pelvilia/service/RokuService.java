// Stand-in for the com.pelvilia TV-control library (not served by Maven): a Roku TV, driven with Roku's External
// Control Protocol over HTTP at the address its SSDP answer ("roku:ecp") gave: POST keypress/<key>, POST
// launch/<channel id>, GET query/apps and query/device-info. A TV that asks for a PIN (device-info answered 401) is
// reported as PIN_CODE pairing; the PIN goes to POST pair/<pin>. Results reach the listeners on the main thread.
package com.pelvilia.service;

import com.pelvilia.core.AppInfo;
import com.pelvilia.core.Util;
import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.capability.MediaControl;
import com.pelvilia.service.capability.PowerControl;
import com.pelvilia.service.capability.TextInputControl;
import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.pelvilia.service.sessions.LaunchSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RokuService extends DeviceService
        implements KeyControl, MediaControl, VolumeControl, PowerControl, Launcher, TextInputControl {
    public static final String ID = "Roku";
    private static final List<String> CAPABILITIES = Arrays.asList(
            "KeyControl.Up", "KeyControl.Down", "KeyControl.Left", "KeyControl.Right", "KeyControl.OK",
            "KeyControl.Home", "KeyControl.Back", "KeyControl.Info",
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.FastForward", "MediaControl.Rewind",
            "VolumeControl.UpDown", "VolumeControl.Mute.Get", "VolumeControl.Mute.Set",
            "PowerControl.Off", "TextInputControl.Enter");
    /** One request at a time per TV, so keys arrive in the order they were sent (a letter before its Enter). */
    private static final OkHttpClient client = new OkHttpClient.Builder().dispatcher(oneRequestPerHost()).build();

    /** ECP has only a mute toggle: the state this service last set (the TV starts unmuted). */
    private boolean muted;

    public RokuService(ServiceDescription serviceDescription) {
        super(serviceDescription, CAPABILITIES);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "roku:ecp");
    }

    /** Connected once the TV answers its device-info query. */
    @Override
    public void connect() {
        request("GET", "query/device-info", new ResponseListener<String>() {
            @Override
            public void onSuccess(String info) {
                reportConnected();
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (Integer.valueOf(401).equals(error.payload)) {
                    listener.onPairingRequired(RokuService.this, PairingType.PIN_CODE);
                } else {
                    reportConnectionFailure(error);
                }
            }
        });
    }

    /** Sends the PIN the TV shows, then connects again; a wrong PIN fails the connection. */
    @Override
    public void sendPairingKey(String pairingKey) {
        request("POST", "pair/" + pairingKey, new ResponseListener<String>() {
            @Override
            public void onSuccess(String body) {
                connect();
            }

            @Override
            public void onError(ServiceCommandError error) {
                reportConnectionFailure(error);
            }
        });
    }

    @Override
    public void up(ResponseListener<Object> listener) {
        keypress("Up", listener);
    }

    @Override
    public void down(ResponseListener<Object> listener) {
        keypress("Down", listener);
    }

    @Override
    public void left(ResponseListener<Object> listener) {
        keypress("Left", listener);
    }

    @Override
    public void right(ResponseListener<Object> listener) {
        keypress("Right", listener);
    }

    @Override
    public void ok(ResponseListener<Object> listener) {
        keypress("Select", listener);
    }

    @Override
    public void home(ResponseListener<Object> listener) {
        keypress("Home", listener);
    }

    @Override
    public void back(ResponseListener<Object> listener) {
        keypress("Back", listener);
    }

    @Override
    public void info(ResponseListener<Object> listener) {
        keypress("Info", listener);
    }

    @Override
    public void sendKeyCodeLG(KeyCodeLG keyCode, ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void sendKeySamsungCode(Command command) {
        notSupported(null);
    }

    @Override
    public void sendInputValue(String value) {
        notSupported(null);
    }

    /** ECP's Play key toggles play and pause. */
    @Override
    public void play(ResponseListener<Object> listener) {
        keypress("Play", listener);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        keypress("Play", listener);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        notSupported(listener);
    }

    @Override
    public void rewind(ResponseListener<Object> listener) {
        keypress("Rev", listener);
    }

    @Override
    public void fastForward(ResponseListener<Object> listener) {
        keypress("Fwd", listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) {
        keypress("VolumeUp", listener);
    }

    @Override
    public void volumeDown(ResponseListener<Object> listener) {
        keypress("VolumeDown", listener);
    }

    /** Sends the mute toggle only when the state changes. */
    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) {
        if (isMute == muted) {
            Util.postSuccess(listener, null);
            return;
        }
        keypress("VolumeMute", new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                muted = isMute;
                listener.onSuccess(result);
            }

            @Override
            public void onError(ServiceCommandError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void getMute(MuteListener listener) {
        Util.postSuccess(listener, muted);
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) {
        keypress("PowerOff", listener);
    }

    /** Lists the TV's channels; each AppInfo's appIconColor is the channel's icon URL. */
    @Override
    public void getAppList(AppListListener listener) {
        request("GET", "query/apps", new ResponseListener<String>() {
            @Override
            public void onSuccess(String xml) {
                List<AppInfo> apps = new ArrayList<>();
                try {
                    NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                            .getElementsByTagName("app");
                    for (int i = 0; i < nodes.getLength(); i++) {
                        Element node = (Element) nodes.item(i);
                        AppInfo app = new AppInfo();
                        app.setId(node.getAttribute("id"));
                        app.setName(node.getTextContent());
                        app.setAppIconColor(serviceDescription.baseUrl + "query/icon/" + app.getId());
                        apps.add(app);
                    }
                } catch (Exception e) {
                    onError(error("unreadable app list", e));
                    return;
                }
                listener.onSuccess(apps);
            }

            @Override
            public void onError(ServiceCommandError error) {
                listener.onError(error);
            }
        });
    }

    /** contentId is the Roku channel id (Netflix 12). */
    @Override
    public void launchNetflix(String contentId, AppLaunchListener listener) {
        launchApp(contentId, listener);
    }

    @Override
    public void launchHulu(String contentId, AppLaunchListener listener) {
        launchApp(contentId, listener);
    }

    @Override
    public void launchDisney(String contentId, AppLaunchListener listener) {
        launchApp(contentId, listener);
    }

    @Override
    public void launchSling(String contentId, AppLaunchListener listener) {
        launchApp(contentId, listener);
    }

    @Override
    public void launchApp(String appId, AppLaunchListener listener) {
        request("POST", "launch/" + appId, new ResponseListener<String>() {
            @Override
            public void onSuccess(String body) {
                if (listener != null) listener.onSuccess(new LaunchSession()); // the channel tab launches without one
            }

            @Override
            public void onError(ServiceCommandError error) {
                Util.postError(listener, error);
            }
        });
    }

    /** ECP reports no keyboard state. */
    @Override
    public void subscribeTextInputStatus(TextInputStatusListener listener) {
        notSupported(listener);
    }

    /** input: the text as RemoteActivity sends it to a Roku, one URL-encoded character (Lit_ key). */
    @Override
    public void sendText(String input) {
        keypress("Lit_" + input, null);
    }

    @Override
    public void sendEnter() {
        keypress("Enter", null);
    }

    @Override
    public void sendDelete() {
        keypress("Backspace", null);
    }

    private void keypress(String key, ResponseListener<? super String> listener) {
        request("POST", "keypress/" + key, listener);
    }

    /** Sends one ECP request; the listener (may be null) gets the response body or the error. */
    private void request(String method, String path, ResponseListener<? super String> listener) {
        Request request = new Request.Builder().url(serviceDescription.baseUrl + path)
                .method(method, method.equals("POST") ? RequestBody.create(new byte[0]) : null).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Util.postError(listener, error(path + " failed", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        Util.postSuccess(listener, answer.body().string());
                    } else {
                        ServiceCommandError error = new ServiceCommandError(path + ": HTTP " + answer.code());
                        error.payload = answer.code();
                        Util.postError(listener, error);
                    }
                }
            }
        });
    }

    private static Dispatcher oneRequestPerHost() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(1);
        return dispatcher;
    }

    private static ServiceCommandError error(String message, Exception e) {
        ServiceCommandError error = new ServiceCommandError(message + ": " + e);
        error.payload = e;
        return error;
    }
}
