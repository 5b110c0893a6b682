package com.dorvobex.universal.remotecontrol.activity;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.rows;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.tapRow;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.RokuService;
import com.pelvilia.service.ServiceDescription;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.AdState;
import app.ui.DeviceListAdapter;
import standin.RokuTv;
import standin.Screens;
import standin.ServiceHost;

/** The search screen opened from the remote list on Wi-Fi, finding the stand-in Roku TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class SearchDeviceActivityTest {

    private RokuTv tv;
    /**
     * Stays null until open() runs, so close() can tear down a test that failed before opening the
     * screen.
     */
    private ActivityController<SearchDeviceActivity> controller;
    private SearchDeviceActivity search;

    @Before
    public void roku() throws Exception {
        tv = new RokuTv("Living Room", "Roku Ultra");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
    }

    @After
    public void close() throws Exception {
        // Tears the activity down in reverse lifecycle order, and only if open() created one.
        if (controller != null) controller.pause().stop().destroy();
        // The static connected device would otherwise carry over into the next test, whose
        // assertions read it.
        AdState.connectedDevice = null;
        tv.close();
    }

    /** The phone is on Wi-Fi (its sticky broadcast included); the user taps this row of the remote list. */
    private void open(String row) {
        wifi(true);
        // The sticky broadcast is kept, so a receiver the search screen registers later still gets
        // this connected Wi-Fi state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        Activity list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        tapRow(list, row);
        // Starts the search screen with the exact intent the list tap produced, so it gets the
        // extras for the chosen row.
        controller = Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(list).getNextStartedActivity());
        search = controller.setup().get();
    }

    /** "name address" of each row, once the search timeout has shown the list. */
    private List<String> shownTvs() throws InterruptedException {
        RecyclerView recycler = search.findViewById(R.id.recyclerView);
        // Advances the virtual main looper 5 seconds so the search timeout can fire and show the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return recycler.getVisibility() == View.VISIBLE && recycler.getAdapter() != null
                    && recycler.getAdapter().getItemCount() > 0;
        }, 15000));
        List<String> tvs = new ArrayList<>();
        for (View row : rows(recycler)) {
            tvs.add(((TextView) row.findViewById(R.id.deviceName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.deviceIP)).getText());
        }
        return tvs;
    }

    private Intent remoteOpened() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent as it returns it.
        Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null, 10000));
        assertEquals(RemoteActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void listsTheTvOnceSearchesAgainAndATapConnectsItsRemote() throws Exception {
        open("LG TV");
        assertEquals(Arrays.asList("Living Room 127.0.0.1"), shownTvs());

        search.findViewById(R.id.btnReloadDevice).performClick();
        assertTrue(Screens.waitFor(() -> Collections.frequency(tv.received(), "GET /") == 2, 5000)); // found anew
        assertEquals(Arrays.asList("Living Room 127.0.0.1"), shownTvs());

        rows(search.findViewById(R.id.recyclerView)).get(0).performClick();
        RemoteDetailModal remote = remoteOpened().getParcelableExtra("REMOTE_MODEL_KEY");
        // The remote opened is the Roku one, chosen by the connected device's type and not by the
        // "LG TV" row that led here.
        assertEquals(AdState.codeOne, (int) remote.getCourseID());
        assertEquals("Roku TV", remote.getCourseName());
        assertEquals("Living Room", AdState.connectedDevice.getFriendlyName());
        assertTrue(tv.received().contains("GET /query/device-info"));
    }

    @Test
    public void skipOpensTheRemoteWithoutATv() throws Exception {
        open("Samsung TV");
        // Skip works without waiting for the list and opens the remote with no TV connected.
        search.findViewById(R.id.btnSkip).performClick();
        RemoteDetailModal remote = remoteOpened().getParcelableExtra("REMOTE_MODEL_KEY");
        assertEquals(AdState.codeFour, (int) remote.getCourseID());
    }

    private Dialog pinAsked() throws InterruptedException {
        rows(search.findViewById(R.id.recyclerView)).get(0).performClick();
        // The pin dialog is a static field on the activity, so the test reads it there once it is
        // showing.
        assertTrue(Screens.waitFor(() -> SearchDeviceActivity.pinDialog != null
                && SearchDeviceActivity.pinDialog.isShowing(), 10000));
        return SearchDeviceActivity.pinDialog;
    }

    /** A wrong code fails the connection and opens nothing; the right one, tapped again, opens one Roku remote. */
    @Test
    public void aTvAskingForAPinGetsTheCodeTypedInTheDialog() throws Exception {
        tv.requirePin("4321");
        open("LG TV");
        // Called only to wait until the list is shown.
        shownTvs();
        Dialog pin = pinAsked();
        ((EditText) pin.findViewById(R.id.edt_passcode)).setText("1111");
        pin.findViewById(R.id.btnOk).performClick();
        // OK closes the dialog whatever code was typed.
        assertFalse(pin.isShowing());
        assertTrue(Screens.waitFor(() -> tv.received().contains("POST /pair/1111"), 5000));
        // The condition is never true, so this simply waits a full second (its result ignored) to
        // give any wrong activity start time to appear.
        Screens.waitFor(() -> false, 1000);
        assertNull(shadowOf(search).getNextStartedActivity());

        pin = pinAsked();
        ((EditText) pin.findViewById(R.id.edt_passcode)).setText(" 4321 ");
        pin.findViewById(R.id.btnOk).performClick();
        RemoteDetailModal remote = remoteOpened().getParcelableExtra("REMOTE_MODEL_KEY");
        assertEquals(AdState.codeOne, (int) remote.getCourseID());
        assertTrue(tv.received().contains("POST /pair/4321"));
        // After another second no second RemoteActivity start is queued, so the correct code opens
        // exactly one remote.
        Screens.waitFor(() -> false, 1000);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** Two TVs listed and the second one's row drawn last: a tap connects the first, whose row alone shows it. */
    @Test
    public void onlyTheConnectedTvsRowShowsConnected() throws Exception {
        open("LG TV");
        shownTvs();
        // Feeds the second device straight into the helper's discovery listener instead of over
        // SSDP.
        SearchDeviceActivity.helper.getDiscoveryListener().onDeviceAdded(DiscoveryManager.getInstance(),
                roku("Bedroom", "192.168.1.20"));
        assertEquals(Arrays.asList("Living Room 127.0.0.1", "Bedroom 192.168.1.20"), shownTvs());
        rows(search.findViewById(R.id.recyclerView)).get(0).performClick();
        remoteOpened();
        List<String> icons = new ArrayList<>();
        for (View row : rows(search.findViewById(R.id.recyclerView))) {
            // Reads each row's state from whichever of its two icons is visible.
            icons.add(row.findViewById(R.id.txt_devices_connect).getVisibility() == View.VISIBLE ? "connected"
                    : row.findViewById(R.id.txt_devices_disconnect).getVisibility() == View.VISIBLE ? "disconnected" : "none");
        }
        assertEquals(Arrays.asList("connected", "disconnected"), icons);
    }

    /**
     * Builds a device by hand that carries one RokuService at the given address, for feeding to
     * the discovery listener.
     */
    static ConnectableDevice roku(String name, String address) {
        ServiceDescription description = new ServiceDescription();
        description.serviceId = RokuService.ID;
        description.ipAddress = address;
        ConnectableDevice device = new ConnectableDevice(address, name, "Roku Express");
        device.addService(new RokuService(description));
        return device;
    }

    /** A second TV elsewhere on the network (the list is redrawn), then the first reported again (it was off a while): one row each. */
    @Test
    public void aTvFoundAgainKeepsOneRow() throws Exception {
        open("LG TV");
        shownTvs();
        // A one-slot array lets the anonymous observer count full-list redraws.
        int[] redrawn = {0};
        ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        redrawn[0]++;
                    }
                });
        SearchDeviceActivity.helper.getDiscoveryListener().onDeviceAdded(DiscoveryManager.getInstance(),
                roku("Bedroom", "192.168.1.20"));
        // Adding a new device redraws the whole list exactly once, through onChanged.
        assertEquals(1, redrawn[0]);
        SearchDeviceActivity.helper.getDiscoveryListener().onDeviceAdded(DiscoveryManager.getInstance(),
                roku("Living Room", "127.0.0.1"));
        List<String> listed = new ArrayList<>(); // the rows of the list's next draw
        // Reads the adapter's device list directly, which is what the next draw will show, without
        // waiting for a redraw.
        for (ConnectableDevice device : ((DeviceListAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView))
                .getAdapter()).devices) {
            listed.add(device.getFriendlyName() + " " + device.getIpAddress());
        }
        // Still two entries in their first-seen order, with no duplicate row for Living Room.
        assertEquals(Arrays.asList("Living Room 127.0.0.1", "Bedroom 192.168.1.20"), listed);
    }
}
