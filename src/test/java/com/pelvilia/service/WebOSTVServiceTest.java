/*
 * Exercises the webOS TV path end to end against an LgTv that answers SSDP discovery and the webOS
 * connection on the addresses it reports. Setup runs discovery until one device with a "webOS TV"
 * service appears, then records that device's listener callbacks as short strings in deviceEvents.
 * Each test drives connect, pairing and commands through the device, waits with Screens.waitFor,
 * and then checks the event sequence and the request strings the TV logged. The order is always
 * connect, answer the TV's prompt, wait for "ready", then send commands. Teardown disconnects,
 * shuts discovery down and closes the TV.
 */
package com.pelvilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.device.ConnectableDeviceListener;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.RokuServiceTest.AppListResult;
import com.pelvilia.service.RokuServiceTest.LaunchResult;
import com.pelvilia.service.RokuServiceTest.MuteResult;
import com.pelvilia.service.RokuServiceTest.Result;
import com.pelvilia.service.RokuServiceTest.TextInputResult;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LgTv;
import standin.Screens;

/** The LG TV found by discovery and connected as the search screen does (the user answers the TV's prompt). */
@RunWith(RobolectricTestRunner.class)
public class WebOSTVServiceTest {

    private LgTv tv;
    private ConnectableDevice device;
    /**
     * Listener callbacks append from other threads while the test thread polls and compares this
     * list, so a copy-on-write list lets both iterate without a ConcurrentModificationException.
     */
    private final List<String> deviceEvents = new CopyOnWriteArrayList<>();

    @Before
    public void findTheTv() throws Exception {
        tv = new LgTv("[LG] webOS TV OLED55C1", "OLED55C1PUB");
        // Both properties are set before DiscoveryManager is initialised and started, pointing the
        // SSDP search and the webOS port at the addresses this LgTv reports.
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        System.setProperty(WebOSTVService.PORT_PROPERTY, tv.webOsPort());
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
        // Waits until a device exists and also carries a service named "webOS TV"; if 5000 ms pass
        // first, waitFor's false result fails the setup.
        assertTrue(Screens.waitFor(() -> device != null && device.getServiceByName("webOS TV") != null, 5000));
        // Each callback becomes one string, so a test can assert the exact order of events with a
        // single list comparison.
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
                // With the TV's prompt this gives "pairing FIRST_SCREEN", the string the tests
                // wait for.
                deviceEvents.add("pairing " + type);
            }

            @Override
            public void onCapabilityUpdated(ConnectableDevice d, List<String> added, List<String> removed) {
            }

            @Override
            public void onConnectionFailed(ConnectableDevice d, ServiceCommandError error) {
                // A declined prompt gives "failed 403 User denied access".
                deviceEvents.add("failed " + error.getMessage());
            }
        });
    }

    @After
    public void turnOff() throws Exception {
        device.disconnect();
        DiscoveryManager.getInstance().onDestroy();
        tv.close();
    }

    /** Connects; the user accepts the TV's prompt. */
    private void connectAndAccept() throws Exception {
        device.connect();
        // The TV is only told to accept once the pairing event shows the prompt is open.
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("pairing FIRST_SCREEN"), 5000));
        tv.accept();
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("ready"), 5000));
    }

    /** What reached the TV after connecting: the requests and the buttons. */
    private List<String> sent() {
        // Works on a copy so the TV's own log stays whole for other checks.
        List<String> sent = new ArrayList<>(tv.received());
        // Drops discovery traffic, the registration handshake and the pointer-socket request that
        // connecting opens, leaving only the commands a test sends.
        sent.removeIf(r -> r.startsWith("M-SEARCH") || r.equals("GET /") || r.startsWith("register")
                || r.equals("ssap://com.webos.service.networkinput/getPointerInputSocket"));
        return sent;
    }

    @Test
    public void connectsOnceTheUserAcceptsAndReconnectsWithTheKeyTheTvGave() throws Exception {
        // The TV also answers the DLNA search; it stays one device named as the app expects.
        assertTrue(Screens.waitFor(() -> tv.received().stream().filter("GET /"::equals).count() == 2, 5000));
        // The condition is never true, so this is a fixed 200 ms pause for late discovery events
        // before the service names are read.
        Screens.waitFor(() -> false, 200);
        // Both the SSDP and the DLNA answers must merge into a single device whose only service is
        // "webOS TV".
        assertEquals("webOS TV", device.getConnectedServiceNames());
        connectAndAccept();
        assertTrue(device.isConnected());

        device.disconnect();
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("disconnected"), 5000));
        // The second connect has no pairing step to answer; the test just waits for a second
        // "ready".
        device.connect();
        assertTrue(Screens.waitFor(() -> deviceEvents.stream().filter("ready"::equals).count() == 2, 5000));

        // Exactly one pairing prompt across both connections shows that the reconnect used the
        // stored key.
        assertEquals(Arrays.asList("pairing FIRST_SCREEN", "ready", "disconnected", "ready"), deviceEvents);
        List<String> registrations = new ArrayList<>(tv.received());
        registrations.removeIf(r -> !r.startsWith("register"));
        assertEquals(2, registrations.size());
        assertEquals("register", registrations.get(0));
        // The first registration is bare; the second must carry a 36-character key of hex digits
        // and dashes, the form the TV handed out.
        assertTrue(registrations.get(1), registrations.get(1).matches("register key=[-0-9a-f]{36}"));
    }

    @Test
    public void eachCapabilityFamilyReachesTheTv() throws Exception {
        connectAndAccept();
        // One result holder per callback-based command; done and error are read after the wait.
        Result<Object> up = new Result<>(), digit = new Result<>(), off = new Result<>(), volume = new Result<>(),
                mute = new Result<>(), play = new Result<>(), channel = new Result<>();
        device.getKeyControl().up(up);
        device.getKeyControl().sendKeyCodeLG(KeyControl.KeyCodeLG.NUM_7, digit);
        device.getPowerControl().powerOff(off);
        device.getVolumeControl().volumeUp(volume);
        device.getVolumeControl().setMute(true, mute);
        MuteResult muted = new MuteResult();
        device.getVolumeControl().getMute(muted);
        device.getMediaControl().play(play);
        device.getTVControl().channelUp(channel);
        LaunchResult netflix = new LaunchResult();
        device.getLauncher().launchNetflix("12", netflix);
        AppListResult apps = new AppListResult();
        device.getLauncher().getAppList(apps);
        TextInputResult keyboard = new TextInputResult();
        device.getTextInputControl().subscribeTextInputStatus(keyboard);
        // sendText, sendEnter and connectMouse take no result object, so their arrival is judged
        // by the count of sent messages instead.
        device.getTextInputControl().sendText("news");
        device.getTextInputControl().sendEnter();
        device.getMouseControl().connectMouse();
        // Eleven results must finish and 13 messages arrive: two buttons plus eleven ssap
        // requests, getMute showing up as audio/getStatus.
        assertTrue(Screens.waitFor(() -> Arrays.asList(up, digit, off, volume, mute, muted, play, channel, netflix,
                apps, keyboard).stream().allMatch(r -> r.done) && sent().size() == 13, 5000));

        List<String> expected = new ArrayList<>(Arrays.asList("button UP", "button 7", "ssap://system/turnOff",
                "ssap://audio/volumeUp", "ssap://audio/setMute {\"mute\":true}", "ssap://audio/getStatus",
                "ssap://media.controls/play", "ssap://tv/channelUp",
                "ssap://system.launcher/launch {\"id\":\"netflix\",\"contentId\":\"12\"}",
                "ssap://com.webos.applicationManager/listApps", "ssap://com.webos.service.ime/registerRemoteKeyboard",
                "ssap://com.webos.service.ime/insertText {\"text\":\"news\",\"replace\":0}",
                "ssap://com.webos.service.ime/sendEnterKey"));
        List<String> sent = sent();
        // Containment both ways compares the lists ignoring order, with the actual list as the
        // failure message.
        assertTrue(sent.toString(), sent.containsAll(expected) && expected.containsAll(sent));
        assertEquals(true, muted.value);
        assertNotNull(netflix.value);
        assertEquals(LgTv.APPS.size(), apps.value.size());
        // The TV's second app must come back with both its name and its id.
        assertEquals("Disney+", apps.value.get(1).getName());
        assertEquals("com.disney.disneyplus-prod", apps.value.get(1).getId());
        assertNotNull(keyboard.value);
        assertEquals(null, up.error);
    }

    @Test
    public void anAppNotOnTheTvReportsTheLaunchError() throws Exception {
        connectAndAccept();
        LaunchResult hulu = new LaunchResult();
        // Unlike launchNetflix, a plain launch sends only the id, with no contentId.
        device.getLauncher().launchApp("hulu", hulu);
        assertTrue(Screens.waitFor(() -> hulu.done, 5000));

        // The launch callback reports an error rather than staying silent.
        assertNotNull(hulu.error);
        assertTrue(sent().contains("ssap://system.launcher/launch {\"id\":\"hulu\"}"));
    }

    @Test
    public void aRefusedPairingReportsTheFailedConnection() throws Exception {
        device.connect();
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("pairing FIRST_SCREEN"), 5000));
        tv.decline();
        // Two events means the pairing prompt plus one more, which must be the failure.
        assertTrue(Screens.waitFor(() -> deviceEvents.size() == 2, 5000));
        Result<Object> up = new Result<>();
        // A command issued after the refused pairing must still finish, with an error.
        device.getKeyControl().up(up);
        assertTrue(Screens.waitFor(() -> up.done, 5000));

        assertEquals(Arrays.asList("pairing FIRST_SCREEN", "failed 403 User denied access"), deviceEvents);
        assertFalse(device.isConnected());
        assertNotNull(up.error);
    }

    @Test
    public void aTvTurnedOffDisconnectsTheDeviceAndFailsTheOpenRequest() throws Exception {
        connectAndAccept();
        // Closing the TV while connected must surface both as a failed request and as a
        // "disconnected" event.
        tv.close();
        Result<Object> off = new Result<>();
        device.getPowerControl().powerOff(off);
        // The wait is longer here, 10000 ms, as noticing the lost connection and failing the
        // request both have to happen.
        assertTrue(Screens.waitFor(() -> off.done && deviceEvents.contains("disconnected"), 10000));

        assertNotNull(off.error);
        assertFalse(device.isConnected());
    }
}
