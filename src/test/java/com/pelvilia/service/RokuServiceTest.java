/*
 * Finds a local Roku TV with DiscoveryManager, connects to it, and checks the ECP requests each
 * capability sends. The setup does without the app's service: it starts the DiscoveryManager
 * singleton directly, waits for the add, then connects and waits for ready. Result and its
 * subclasses collect one command's answer, and allDone lets a test wait on several of them at
 * once. sent strips the discovery and device-info requests from the TV's log, so each test
 * compares only what its own commands sent.
 */
package com.pelvilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvilia.core.AppInfo;
import com.pelvilia.core.TextInputStatusInfo;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.device.ConnectableDeviceListener;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.capability.TextInputControl;
import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;
import com.pelvilia.service.sessions.LaunchSession;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RokuTv;
import standin.Screens;

/** The Roku TV found by discovery and connected, as the search screen does, then driven by capability. */
@RunWith(RobolectricTestRunner.class)
public class RokuServiceTest {

    private RokuTv tv;
    private ConnectableDevice device;
    private final List<String> deviceEvents = new CopyOnWriteArrayList<>();

    /** One command's answer. */
    static class Result<T> implements ResponseListener<T> {
        /**
         * done is written after value or error. Since all three are volatile, a thread that sees
         * done as true also sees the answer.
         */
        volatile boolean done;
        volatile T value;
        volatile ServiceCommandError error;

        @Override
        public void onSuccess(T object) {
            value = object;
            done = true;
        }

        @Override
        public void onError(ServiceCommandError error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * The empty subclasses only adapt Result to the listener types that getMute, the launch
     * methods, getAppList and subscribeTextInputStatus need.
     */
    static class MuteResult extends Result<Boolean> implements VolumeControl.MuteListener {
    }

    static class LaunchResult extends Result<LaunchSession> implements Launcher.AppLaunchListener {
    }

    static class AppListResult extends Result<List<AppInfo>> implements Launcher.AppListListener {
    }

    static class TextInputResult extends Result<TextInputStatusInfo> implements TextInputControl.TextInputStatusListener {
    }

    @Before
    public void findAndConnectTheTv() throws Exception {
        tv = new RokuTv("Living Room", "Roku Ultra");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        // Init and registerDefaultDeviceTypes give the manager its device types without the app's
        // search service.
        DiscoveryManager.init(RuntimeEnvironment.getApplication());
        DiscoveryManager.getInstance().registerDefaultDeviceTypes();
        DiscoveryManager.getInstance().addListener(new DiscoveryManagerListener() {
            @Override
            public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice found) {
                device = found;
            }

            @Override
            public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice found) {
            }

            @Override
            public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice found) {
            }

            @Override
            public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            }
        });
        DiscoveryManager.getInstance().start();
        // The listener stores the device found, so the connect below works on the Roku the search
        // found.
        assertTrue(Screens.waitFor(() -> device != null, 5000));
        device.addListener(new ConnectableDeviceListener() {
            @Override
            public void onDeviceReady(ConnectableDevice d) {
                deviceEvents.add("ready");
            }

            @Override
            public void onDeviceDisconnected(ConnectableDevice d) {
                deviceEvents.add("disconnected");
            }

            @Override
            public void onPairingRequired(ConnectableDevice d, DeviceService service, DeviceService.PairingType type) {
                deviceEvents.add("pairing " + type);
            }

            @Override
            public void onCapabilityUpdated(ConnectableDevice d, List<String> added, List<String> removed) {
            }

            @Override
            public void onConnectionFailed(ConnectableDevice d, ServiceCommandError error) {
                // Only the word is recorded, so the offline test can compare the list without the
                // error text.
                deviceEvents.add("failed");
            }
        });
        device.connect();
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("ready"), 5000));
        assertTrue(device.isConnected());
    }

    @After
    public void turnOff() throws Exception {
        // The singleton is destroyed before the TV closes, so the next test starts its discovery
        // afresh.
        DiscoveryManager.getInstance().onDestroy();
        tv.close();
    }

    private List<String> sent() {
        List<String> sent = new CopyOnWriteArrayList<>(tv.received());
        // Discovery and connect also send M-SEARCH, "GET /" and the device-info query; only the
        // test's own commands are left.
        sent.removeIf(r -> r.startsWith("M-SEARCH") || r.equals("GET /") || r.equals("GET /query/device-info"));
        return sent;
    }

    private static boolean allDone(Result<?>... results) {
        // True only once every listed command has reported success or error; with no arguments,
        // allMatch gives true.
        return Arrays.stream(results).allMatch(r -> r.done);
    }

    @Test
    public void keyControlSendsTheRemoteKeys() throws Exception {
        assertTrue(device.hasCapabilities("KeyControl.Up", "KeyControl.OK", "KeyControl.Home", "KeyControl.Info"));
        Result<Object> up = new Result<>(), down = new Result<>(), left = new Result<>(), right = new Result<>(),
                ok = new Result<>(), home = new Result<>(), back = new Result<>(), info = new Result<>();
        device.getKeyControl().up(up);
        device.getKeyControl().down(down);
        device.getKeyControl().left(left);
        device.getKeyControl().right(right);
        device.getKeyControl().ok(ok);
        device.getKeyControl().home(home);
        device.getKeyControl().back(back);
        device.getKeyControl().info(info);
        assertTrue(Screens.waitFor(() -> allDone(up, down, left, right, ok, home, back, info), 5000));

        // OK is sent as the ECP key Select, and the other keys keep their names.
        assertEquals(Arrays.asList("POST /keypress/Up", "POST /keypress/Down", "POST /keypress/Left",
                "POST /keypress/Right", "POST /keypress/Select", "POST /keypress/Home", "POST /keypress/Back",
                "POST /keypress/Info"), sent());
        assertEquals(null, info.error);
    }

    @Test
    public void mediaControlSendsPlayFastForwardAndRewindButCannotStop() throws Exception {
        Result<Object> play = new Result<>(), forward = new Result<>(), rewind = new Result<>(), stop = new Result<>();
        device.getMediaControl().play(play);
        device.getMediaControl().fastForward(forward);
        device.getMediaControl().rewind(rewind);
        device.getMediaControl().stop(stop);
        assertTrue(Screens.waitFor(() -> allDone(play, forward, rewind, stop), 5000));

        // Only three keypresses are sent: Stop has no ECP request, so it fails without reaching
        // the TV.
        assertEquals(Arrays.asList("POST /keypress/Play", "POST /keypress/Fwd", "POST /keypress/Rev"), sent());
        assertFalse(device.hasCapability("MediaControl.Stop"));
        assertNotNull(stop.error);
    }

    @Test
    public void volumeControlTogglesMuteOnlyWhenItChanges() throws Exception {
        Result<Object> up = new Result<>();
        device.getVolumeControl().volumeUp(up);
        MuteResult before = new MuteResult();
        device.getVolumeControl().getMute(before);
        assertTrue(Screens.waitFor(() -> allDone(up, before), 5000));
        // The TV starts unmuted, so the next setMute call asks for true.
        assertEquals(false, before.value);

        Result<Object> mute = new Result<>();
        device.getVolumeControl().setMute(!before.value, mute);
        // Muting from false to true sends one VolumeMute keypress.
        assertTrue(Screens.waitFor(() -> mute.done, 5000));
        MuteResult after = new MuteResult();
        device.getVolumeControl().getMute(after);
        Result<Object> again = new Result<>();
        // Asking for true while already muted sends nothing, so the log holds VolumeMute only
        // once.
        device.getVolumeControl().setMute(true, again);
        assertTrue(Screens.waitFor(() -> allDone(after, again), 5000));

        assertEquals(true, after.value);
        assertEquals(Arrays.asList("POST /keypress/VolumeUp", "POST /keypress/VolumeMute"), sent());
    }

    @Test
    public void powerControlTurnsTheTvOff() throws Exception {
        Result<Object> off = new Result<>();
        device.getPowerControl().powerOff(off);
        assertTrue(Screens.waitFor(() -> off.done, 5000));

        assertEquals(Arrays.asList("POST /keypress/PowerOff"), sent());
        assertEquals(null, off.error);
    }

    @Test
    public void launcherLaunchesChannelsAndListsThem() throws Exception {
        LaunchResult netflix = new LaunchResult(), sling = new LaunchResult();
        AppListResult apps = new AppListResult();
        // Channel 12 launches. Channel 46041 fails because the TV does not have it, which the
        // error check below expects.
        device.getLauncher().launchNetflix("12", netflix);
        device.getLauncher().launchSling("46041", sling);
        device.getLauncher().getAppList(apps);
        assertTrue(Screens.waitFor(() -> allDone(netflix, sling, apps), 5000));

        assertEquals(Arrays.asList("POST /launch/12", "POST /launch/46041", "GET /query/apps"), sent());
        assertNotNull(netflix.value);
        assertNotNull(sling.error); // not installed on this TV
        // The TV lists three apps; the second, id 2285, is Hulu, and its icon color field holds a
        // URL ending in /query/icon/2285.
        assertEquals(3, apps.value.size());
        AppInfo hulu = apps.value.get(1);
        assertEquals("2285", hulu.getId());
        assertEquals("Hulu", hulu.getName());
        assertTrue(hulu.getAppIconColor(), hulu.getAppIconColor().endsWith("/query/icon/2285"));
    }

    @Test
    public void textInputTypesALetterThenEnterThenDelete() throws Exception {
        TextInputResult status = new TextInputResult();
        device.getTextInputControl().subscribeTextInputStatus(status);
        device.getTextInputControl().sendText("a");
        device.getTextInputControl().sendEnter();
        device.getTextInputControl().sendDelete();
        // Both the three keypresses and the status answer are awaited, so neither check races the
        // other.
        assertTrue(Screens.waitFor(() -> sent().size() == 3 && status.done, 5000));

        // The letter "a" is sent as Lit_a, Enter as Enter and Delete as Backspace.
        assertEquals(Arrays.asList("POST /keypress/Lit_a", "POST /keypress/Enter", "POST /keypress/Backspace"), sent());
        assertNotNull(status.error); // ECP has no keyboard state
    }

    @Test
    public void aTvThatIsOffReportsTheErrorAndTheFailedConnection() throws Exception {
        // The TV is closed after connecting, so both the key send and the reconnect must fail.
        tv.close();
        Result<Object> up = new Result<>();
        device.getKeyControl().up(up);
        device.connect();
        // Waits up to 10000 ms for both failures, the command error and the failed connection.
        assertTrue(Screens.waitFor(() -> up.done && deviceEvents.contains("failed"), 10000));

        assertNotNull(up.error);
        // Exactly one ready and one failed, in that order, with no disconnected event between
        // them.
        assertEquals(Arrays.asList("ready", "failed"), deviceEvents);
        assertFalse(device.isConnected());
    }
}
