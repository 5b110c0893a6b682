/*
 * Walks the Vizio flow from the remote list to a paired remote against a local Vizio TV. The
 * @Before method points UPnP and SSDP discovery at that TV and sets the JVM-wide HTTPS key store
 * properties to the TV's PKCS12 store. openSearch must run first in every test: it reports Wi-Fi
 * as connected, taps the Vizio row and builds the search screen that the other helpers read.
 * shownTvs, tapTheTv and typePin then read the found rows, open the PIN dialog and answer it.
 * Controllers added to screens are torn down in close, which also resets the AdState statics and
 * the system properties.
 */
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDiscovery;
import com.google.gson.Gson;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import app.remote.ui.SearchDeviceDiscoveryListener;
import standin.Screens;
import standin.ServiceHost;
import standin.VizioTv;

/**
 * The Vizio course: the search screen opened from the remote list on Wi-Fi finds the stand-in Vizio TV on 127.0.0.1 and
 * pairs with the PIN the TV shows; the remote it opens sends keys and launches apps. The TV's own certificate is
 * trusted through the trust store the run starts with (javax.net.ssl.trustStore).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class VizioCourseTest {

    /**
     * Created anew for each test and closed last in close. It gives the discovery address, the key
     * store path, the PIN it shows and the log of requests it received.
     */
    private VizioTv tv;
    /**
     * Each activity controller a test builds is kept here so close can run its lifecycle down. The
     * list activity built in openSearch is not added.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set only by openSearch. shownTvs, tapTheTv and the tests read it afterwards.
     */
    private SearchDeviceActivity search;

    @Before
    public void vizio() throws Exception {
        tv = new VizioTv("VIZIO V50");
        System.setProperty(UPnPDiscovery.ADDRESS_PROPERTY, tv.ssdpAddress());
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        // The TV serves its own certificate over HTTPS, so the default trust store is swapped for
        // the TV's PKCS12 file. The password and type must match how that file was written.
        System.setProperty("javax.net.ssl.trustStore", tv.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void close() throws Exception {
        // Pause, stop and destroy run in lifecycle order, so each screen can release what it set
        // up in resume and start.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // AdState fields are static and outlive a test, so the pairing name, saved device name and
        // ready flag are reset here.
        AdState.pendingName = "";
        AdState.savedName = null;
        AdState.deviceReady = false;
        // System properties are JVM-wide, so they are cleared before the next test class runs.
        System.clearProperty(UPnPDiscovery.ADDRESS_PROPERTY);
        System.clearProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        tv.close();
    }

    private void openSearch() {
        // Wi-Fi is reported both through the list test's wifi helper and as a sticky
        // NETWORK_STATE_CHANGED broadcast. Because the broadcast is sticky, receivers the search
        // screen registers later still get the CONNECTED state.
        wifi(true);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        Activity list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        tapRow(list, "Vizio TV");
        // The search screen is built from the very intent the list started, so it gets the extras
        // the tapped row put there.
        ActivityController<SearchDeviceActivity> controller =
                Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(list).getNextStartedActivity());
        screens.add(controller);
        search = controller.setup().get();
    }

    /** "name address" of each row, once the search timeout has shown the list. */
    private List<String> shownTvs() throws InterruptedException {
        RecyclerView recycler = search.findViewById(R.id.recyclerView);
        // Each poll advances the main looper by one second of virtual time, which lets the search
        // timeout fire and show the list. The wait gives up after the 15000 limit, and the
        // assertion then fails.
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

    /** Taps the TV's row; the PIN dialog opens once the TV has started pairing. */
    private Dialog tapTheTv() throws InterruptedException {
        // Only the first row is tapped; the tests that call this show one Vizio row.
        rows(search.findViewById(R.id.recyclerView)).get(0).performClick();
        // The PIN prompt is the search screen's loadingDialog field, so it is polled until the
        // TV's pairing start has made it show.
        assertTrue(Screens.waitFor(() -> search.loadingDialog != null && search.loadingDialog.isShowing(), 10000));
        return search.loadingDialog;
    }

    private static void typePin(Dialog dialog, String pin) {
        ((EditText) dialog.findViewById(R.id.edt_passcode)).setText(pin);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void findsTheTvPairsWithItsPinThenTheRemoteSendsKeysAndLaunchesApps() throws Exception {
        openSearch();
        // Exactly one row is expected: the TV answering on the loopback address.
        assertEquals(Arrays.asList("VIZIO V50 127.0.0.1"), shownTvs());

        typePin(tapTheTv(), tv.shownPin());
        // A one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null, 10000));
        assertEquals(RemoteActivity.class.getName(), started[0].getComponent().getClassName());
        // A non-empty auth token in prefs shows that pairing stored the token the TV returned.
        assertFalse(MyApplication.Companion.getApp().getPrefs().getAuthToken().isEmpty());

        ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class, started[0]);
        screens.add(controller);
        RemoteActivity remote = controller.setup().get();
        remote.findViewById(R.id.dpadUp).performClick();
        // The local TV logs the dpad press as "key 3/8"; the wait allows 10 seconds for the
        // request to arrive.
        assertTrue(Screens.waitFor(() -> tv.received().contains("key 3/8"), 10000));

        GridView apps = remote.findViewById(R.id.gridView);
        // A GridView has no child views until it is measured and laid out. The 1000 by 8000 pixel
        // box is large enough for every app tile to get a view.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1000, 8000);
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (Screens.find(apps.getChildAt(i), "Netflix") != null) apps.getChildAt(i).performClick(); // id 1, space 3
        }
        // The launch request carries the id and space noted on the Netflix click.
        assertTrue(Screens.waitFor(() -> tv.received().contains("launch 1/3"), 10000));
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        openSearch();
        shownTvs();
        // The typed PIN always differs from the shown one: "1111" if the TV shows "0000",
        // otherwise "0000".
        typePin(tapTheTv(), "0000".equals(tv.shownPin()) ? "1111" : "0000");
        // After the refused PIN, the app's PUT to /pairing/cancel must reach the TV.
        assertTrue(Screens.waitFor(() -> tv.received().contains("PUT /pairing/cancel"), 10000));
        // The condition never holds, so this is a 500 ms pause; a remote screen started late would
        // then be caught by the next check.
        Screens.waitFor(() -> false, 500);
        assertNull(shadowOf(search).getNextStartedActivity());
        // Prefs start the test without a token, and a refused pairing must not store one.
        assertTrue(MyApplication.Companion.getApp().getPrefs().getAuthToken().isEmpty());
    }

    /** Another Vizio TV and a Roku player answer the search too, then the stand-in TV is found again: one row each TV. */
    @Test
    public void eachVizioTvIsListedOnce() throws Exception {
        openSearch();
        shownTvs();
        // Two more devices are fed straight into the search screen's discovery listener, parsed by
        // Gson from lenient JSON with single quotes.
        SearchDeviceDiscoveryListener found = new SearchDeviceDiscoveryListener(search);
        found.OnFoundNewDevice(new Gson().fromJson(
                "{hostAddress:'192.168.1.41',friendlyName:'VIZIO M55',manufacturer:'VIZIO'}", UPnPDevice.class));
        found.OnFoundNewDevice(new Gson().fromJson(
                "{hostAddress:'192.168.1.42',friendlyName:'Roku Ultra',manufacturer:'Roku'}", UPnPDevice.class));
        // Reload searches again, so the local TV is reported a second time.
        search.findViewById(R.id.btnReloadDevice).performClick();
        // Three pending devices are expected: M55, Roku and the V50 found again. The check below
        // shows only the two Vizio ones, each once.
        assertTrue(Screens.waitFor(() -> search.pendingUpnpDevices.size() == 3, 10000)); // the V50 found again
        assertEquals(Arrays.asList("VIZIO V50 127.0.0.1", "VIZIO M55 192.168.1.41"), shownTvs());
    }

    /** Skipped on the search screen, the remote's picker lists the Vizio TV found; picked and paired with its PIN, it gets the keys. */
    @Test
    public void theRemotesPickerPairsTheVizioTvFound() throws Exception {
        openSearch();
        shownTvs();
        // Skip opens the remote without a connected TV, so the remote's own picker has to do the
        // pairing.
        search.findViewById(R.id.btnSkip).performClick();
        ActivityController<RemoteActivity> controller =
                Robolectric.buildActivity(RemoteActivity.class, shadowOf(search).getNextStartedActivity());
        screens.add(controller);
        RemoteActivity remote = controller.setup().get();
        remote.findViewById(R.id.dpadUp).performClick(); // not connected
        // The not-connected dialog's search button opens the device picker fragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSearchDevice).performClick();
        // Idling the main looper lets the picker fragment attach and fill its list before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> tvs = rows(remote.getDeviceDialog().requireView().findViewById(R.id.recyclerView));
        assertEquals("VIZIO V50", ((TextView) tvs.get(0).findViewById(R.id.deviceName)).getText().toString());

        tvs.get(0).performClick();
        assertTrue(Screens.waitFor(() -> remote.dialog != null && remote.dialog.isShowing(), 10000));
        typePin(remote.dialog, tv.shownPin());
        assertTrue(Screens.waitFor(() -> !remote.getDeviceDialog().isVisible(), 10000)); // paired: the picker closes
        assertFalse(MyApplication.Companion.getApp().getPrefs().getAuthToken().isEmpty());
        remote.findViewById(R.id.dpadUp).performClick();
        assertTrue(Screens.waitFor(() -> tv.received().contains("key 3/8"), 10000));
    }

    /** A token kept from pairing another TV is not reused for this one: it is paired anew. */
    @Test
    public void aTokenOfAnotherTvIsNotReused() throws Exception {
        MyApplication.Companion.getApp().getPrefs().saveAuthToken("token-of-another-tv");
        MyApplication.Companion.getApp().getPrefs().saveDevice(
                "{\"hostAddress\":\"192.168.1.40\",\"friendlyName\":\"VIZIO M55\",\"manufacturer\":\"VIZIO\"}");
        openSearch();
        shownTvs();
        tapTheTv();
        // A PUT to /pairing/start shows the app began pairing instead of sending the saved token.
        assertTrue(tv.received().contains("PUT /pairing/start"));
    }
}
