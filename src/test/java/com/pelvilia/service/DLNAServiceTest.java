/*
 * Finds a Samsung TV through the app's search service, connects to it, and checks the key names it
 * receives from the Samsung remote's own code. The setup points SSDP and the DLNA remote port at
 * the local TV, then waits for the service's listener to store the found device. connect attaches
 * a device listener that records events, waits for ready and makes the device the app's connected
 * one, which the Samsung fragment and the dial pad then use. The teardown resets the static
 * AdState and RemoteActivity fields and destroys the DiscoveryManager singleton.
 */
package com.pelvilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.AdState;
import android.view.View;
import app.remote.samsung.SamsungTvFragment;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.device.ConnectableDeviceListener;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SamsungTv;
import standin.Screens;

/** The Samsung TV found by the app's search service, connected, and sent keys by the Samsung remote's own code. */
@RunWith(RobolectricTestRunner.class)
public class DLNAServiceTest {

    private SamsungTv tv;
    /**
     * Volatile because the discovery thread sets it and the test thread polls it.
     */
    private volatile ConnectableDevice device;
    /** What the device told its listener: "ready", "failed <message>", ... */
    private final List<String> deviceEvents = new CopyOnWriteArrayList<>();

    @Before
    public void findTheTv() throws Exception {
        tv = new SamsungTv("[TV] Samsung 7 Series (55)", "UE55RU7100");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        // The DLNA service takes its remote-control port from this property, so key sends go to
        // the TV's socket.
        System.setProperty(DLNAService.PORT_PROPERTY, tv.remotePort());
        CastDeviceSearchServices service = Robolectric.buildService(CastDeviceSearchServices.class).create()
                .startCommand(0, 1).get();
        // Only adds matter here; the found device is kept for the tests.
        service.listener = new DiscoveryManagerListener() {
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
        };
        DiscoveryManager.getInstance().addListener(service.listener);
        DiscoveryManager.getInstance().start();
        // Each test starts with the device found but not connected.
        assertTrue(Screens.waitFor(() -> device != null, 5000));
    }

    @After
    public void turnOff() throws Exception {
        AdState.connectedDevice = null;
        // selectedRemote is static, so a new RemoteDetailModal drops the course ID one test set.
        RemoteActivity.selectedRemote = new RemoteDetailModal();
        // The singleton is destroyed, so the next test's search starts without devices or
        // listeners from this one.
        DiscoveryManager.getInstance().onDestroy();
        tv.close();
    }

    /** Connects as the search screen does and makes it the app's device (onDeviceReady). */
    private void connect() throws Exception {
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
                deviceEvents.add("failed " + error.getMessage());
            }
        });
        // Connecting the device makes the TV get a GET on the Samsung remote-control channel,
        // which the key test checks.
        device.connect();
        assertTrue(Screens.waitFor(() -> deviceEvents.contains("ready"), 5000));
        // The app's code sends keys through AdState.connectedDevice, so it is set only once the
        // device is ready.
        AdState.connectedDevice = device;
    }

    private List<String> keys() {
        // A copy of the TV's log without the discovery search and description requests leaves only
        // the key names.
        List<String> keys = new CopyOnWriteArrayList<>(tv.received());
        keys.removeIf(r -> r.startsWith("M-SEARCH") || r.startsWith("GET /"));
        return keys;
    }

    @Test
    public void discoveryFindsTheSamsungTvAsDlna() {
        assertEquals("DLNA", device.getConnectedServiceNames());
        assertEquals("[TV] Samsung 7 Series (55)", device.getFriendlyName());
        assertEquals("UE55RU7100", device.getModelName());
        assertEquals("127.0.0.1", device.getIpAddress());
        assertTrue(tv.received().contains("M-SEARCH urn:schemas-upnp-org:device:MediaRenderer:1"));
    }

    @Test
    public void dPadAndNumberKeysReachTheTv() throws Exception {
        connect();
        assertTrue(tv.received().contains("GET /api/v2/channels/samsung.remote.control"));
        new SamsungTvFragment().sendDpadDown();
        // The dial pad of a DLNA TV without "LG" in its name (the Samsung remote).
        RemoteActivity.selectedRemote.setCourseID(AdState.codeFour);
        // A bare view with the button 7 id is enough for handleDPadClick, which goes by the
        // clicked view's id.
        View seven = new View(RuntimeEnvironment.getApplication());
        seven.setId(R.id.btnDPad7);
        new RemoteActivity.DialPadDialogFragment().handleDPadClick(seven);
        // The TV's own names for the keys whose Command names differ.
        device.getKeyControl().sendKeySamsungCode(Command.KEY_FAST_FORWARD);
        // Three keys are expected: one from the fragment, one from the dial pad, one sent
        // directly.
        assertTrue(Screens.waitFor(() -> keys().size() == 3, 5000));

        // Down, 7 and fast forward arrive as KEY_DOWN, KEY_7 and KEY_FF, the last under the TV's
        // name and not the Command name.
        assertEquals(Arrays.asList("KEY_DOWN", "KEY_7", "KEY_FF"), keys());
    }

    @Test
    public void aTvThatClosesTheSocketReportsTheError() throws Exception {
        connect();
        // The TV closes its remote sockets after connect; the device must report this as a
        // failure.
        tv.closeRemotes();
        assertTrue(Screens.waitFor(() -> deviceEvents.size() == 2, 5000));

        // The message carries the close code 1001 and reason "standby" the TV sent.
        assertEquals(Arrays.asList("ready", "failed the TV closed the remote control: 1001 standby"), deviceEvents);
        assertFalse(device.isConnected());
    }
}
