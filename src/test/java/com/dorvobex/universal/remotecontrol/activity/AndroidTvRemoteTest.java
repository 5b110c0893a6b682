package com.dorvobex.universal.remotecontrol.activity;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.rows;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import androidremotesdk.AndroidRemoteTv;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.pelvilia.discovery.provider.CastDiscoveryProvider;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;

import java.time.Duration;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.AdState;
import app.remote.prefs.AdPreferences;
import standin.CastTv;
import standin.Screens;
import standin.ServiceHost;

/** An Android TV (a Cast device) driven through the androidremotesdk stand-in, which logs what the TV gets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class AndroidTvRemoteTest {

    /**
     * Runs before each test so every test starts from the same preference and AdState values, with
     * Wi-Fi reported connected.
     */
    @Before
    public void freePresses() {
        AdPreferences prefs = MyApplication.Companion.getApp().getPrefs();
        prefs.setEnabled(true);   // the first press ever is behind us
        prefs.setExpiryTime(0L);  // no reward window
        AdState.launchCount = 0;  // the free presses
        RemoteListScreenActivityTest.wifi(true);
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, "127.0.0.1:9"); // the remote searches: no SSDP TV
    }

    /**
     * Either controller stays null in tests that never build that screen, which forget checks for.
     */
    private ActivityController<SearchDeviceActivity> search;
    private ActivityController<RemoteActivity> remote;

    @After
    public void forget() {
        if (search != null) search.pause().stop().destroy();
        if (remote != null) remote.pause().stop().destroy();
        // AdState keeps these statically across tests, so a TV paired here would otherwise still
        // be set in the next test.
        AdState.connectedDevice = null;
        AdState.remoteTv = null;
    }

    /** The search screen opened from the remote list's Android TV row on Wi-Fi (its sticky broadcast included). */
    private SearchDeviceActivity openSearch() {
        // Sticky broadcasts are also delivered to receivers registered later, so the search screen
        // sees Wi-Fi connected when it registers at setup.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        Activity list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        tapRow(list, "Android TV");
        // Built from the intent the row started, so the search screen gets the extras the list
        // screen put there.
        search = Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(list).getNextStartedActivity());
        return search.setup().get();
    }

    /** The TV's row once listed: "name address". */
    private static View listedTv(SearchDeviceActivity screen, String expected) throws InterruptedException {
        RecyclerView recycler = screen.findViewById(R.id.recyclerView);
        // Each check idles the main looper for one second of its clock, letting delayed posts run;
        // the list counts only once it is visible and holds a row.
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return recycler.getVisibility() == View.VISIBLE && !rows(recycler).isEmpty();
        }, 20000));
        View row = rows(recycler).get(0);
        assertEquals(expected, ((TextView) row.findViewById(R.id.deviceName)).getText() + " "
                + ((TextView) row.findViewById(R.id.deviceIP)).getText());
        return row;
    }

    /** Taps the TV's row; the pairing code dialog it shows gets this code. */
    private static void pairWith(View row, String code) throws InterruptedException {
        row.performClick();
        // pinDialog is static, so isShowing is what tells this tap's dialog apart from one closed
        // by an earlier pairWith.
        assertTrue(Screens.waitFor(() -> SearchDeviceActivity.pinDialog != null
                && SearchDeviceActivity.pinDialog.isShowing(), 5000));
        // A null code types the code CastTv reports as shown; any other string, such as XXXXXX, is
        // typed as is.
        Dialog dialog = SearchDeviceActivity.pinDialog;
        ((EditText) dialog.findViewById(R.id.edt_passcode)).setText(code == null ? CastTv.shownCode() : code);
        dialog.findViewById(R.id.btnOk).performClick();
        // OK closes the dialog for a wrong code as well; whether pairing worked shows only later,
        // in AdState and in started activities.
        assertFalse(dialog.isShowing());
    }

    /** A wrong code pairs nothing and opens nothing; the code the TV shows opens its Android TV remote. */
    @Test
    public void anAndroidTvFoundByMdnsIsPairedWithTheCodeItShows() throws Exception {
        // Discovery is pointed at CastTv's mDNS address before any screen opens, so the search
        // finds this TV.
        System.setProperty(CastDiscoveryProvider.ADDRESS_PROPERTY, CastTv.MDNS_ADDRESS);
        try (CastTv tv = new CastTv("Bedroom TV", "BRAVIA 4K")) {
            SearchDeviceActivity screen = openSearch();
            View row = listedTv(screen, "Bedroom TV 127.0.0.1");
            pairWith(row, "XXXXXX");
            // A condition that never holds makes this call only wait, giving the wrong code time
            // to take effect before the checks that it did not.
            Screens.waitFor(() -> false, 1000);
            assertNull(AdState.remoteTv);
            assertNull(shadowOf(screen).getNextStartedActivity());

            pairWith(row, null);
            Intent[] started = new Intent[1];
            // A lambda cannot assign a local, so the one-element array keeps the intent;
            // getNextStartedActivity removes what it returns, so the intent is read once inside
            // the lambda.
            assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
            assertEquals(RemoteActivity.class.getName(), started[0].getComponent().getClassName());
            RemoteDetailModal opened = started[0].getParcelableExtra("REMOTE_MODEL_KEY");
            assertEquals(AdState.codeSeven, (int) opened.getCourseID());
            assertEquals("Android TV", opened.getCourseName());
            // The screen and AdState must share the same instance, not merely an equal one.
            assertSame(screen.getAndroidRemoteTv(), AdState.remoteTv);
        }
    }

    /** Taps the first TV of the picker that the not-connected dialog opens, once listed, and types this code for it. */
    private static void pickAndPair(RemoteActivity screen, String code) throws InterruptedException {
        screen.findViewById(R.id.dpadUp).performClick(); // not connected
        // Idling runs the pending fragment transaction so the picker has a view before it is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSearchDevice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tvs = screen.getDeviceDialog().requireView().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> !rows(tvs).isEmpty(), 20000));
        rows(tvs).get(0).performClick();
        assertTrue(Screens.waitFor(() -> RemoteActivity.pairingCodeDialog != null
                && RemoteActivity.pairingCodeDialog.isShowing(), 5000));
        Dialog dialog = RemoteActivity.pairingCodeDialog;
        ((EditText) dialog.findViewById(R.id.edt_passcode)).setText(code == null ? CastTv.shownCode() : code);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Skipped on the search screen, the remote's picker pairs the Android TV picked: keys go out only with the code it shows. */
    @Test
    public void anAndroidTvPickedOnTheRemoteIsPairedWithTheCodeItShows() throws Exception {
        System.setProperty(CastDiscoveryProvider.ADDRESS_PROPERTY, CastTv.MDNS_ADDRESS);
        try (CastTv tv = new CastTv("Bedroom TV", "BRAVIA 4K")) {
            SearchDeviceActivity screen = openSearch();
            listedTv(screen, "Bedroom TV 127.0.0.1");
            // Skipping opens the remote with no pairing done, so its first key press brings the
            // not-connected dialog that pickAndPair relies on.
            screen.findViewById(R.id.btnSkip).performClick();
            remote = Robolectric.buildActivity(RemoteActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            pickAndPair(remote.get(), "XXXXXX");
            Screens.waitFor(() -> false, 1000);
            assertNull(AdState.remoteTv);

            pickAndPair(remote.get(), null);
            // A key is pressed only after pairing has set remoteTv, and exactly one logged key is
            // expected for the one press.
            assertTrue(Screens.waitFor(() -> AdState.remoteTv != null, 5000));
            remote.get().findViewById(R.id.dpadUp).performClick();
            assertTrue(Screens.waitFor(() -> keysReceived().size() == 1, 5000));
            assertEquals("[KEYCODE_DPAD_UP SHORT]", keysReceived().toString());
        }
    }

    /** The keys the TV got: "KEYCODE_DPAD_UP SHORT", ... */
    private static List<String> keysReceived() {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AndroidRemoteTv.TAG)) {
            // Keeps the text between "key " and " to ": a message "key KEYCODE_DPAD_UP SHORT to X"
            // gives "KEYCODE_DPAD_UP SHORT".
            if (item.msg.startsWith("key ")) keys.add(item.msg.substring(4, item.msg.indexOf(" to ")));
        }
        return keys;
    }

    @Test
    public void dpadChannelAndMediaKeysReachTheTv() throws Exception {
        // Connects without discovery or dialogs: the listener ignores every callback, the shown
        // code is sent as the secret, and the TV goes into AdState.remoteTv before the remote
        // screen is set up.
        AndroidRemoteTv tv = new AndroidRemoteTv();
        tv.connect("127.0.0.1", new AndroidRemoteTv.Listener() {
            @Override
            public void onSecretRequested() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onError(String message) {
            }
        });
        tv.sendSecret(CastTv.shownCode());
        AdState.remoteTv = tv;
        // Carries the same model extras the search screen passed in the first test: codeSeven and
        // "Android TV".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteActivity.class)
                .putExtra("REMOTE_MODEL_KEY", new RemoteDetailModal(AdState.codeSeven, "Android TV", 0));
        remote = Robolectric.buildActivity(RemoteActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        remote.get().findViewById(R.id.dpadUp).performClick();
        remote.get().findViewById(R.id.btnChUp).performClick();
        remote.get().findViewById(R.id.btnPlayPause).performClick();
        // The first argument puts the keys seen so far into the failure message; the list must
        // then hold the three keys in the order they were pressed.
        assertTrue(keysReceived().toString(), Screens.waitFor(() -> keysReceived().size() == 3, 5000));
        assertEquals("[KEYCODE_DPAD_UP SHORT, KEYCODE_CHANNEL_UP SHORT, KEYCODE_MEDIA_PLAY_PAUSE SHORT]",
                keysReceived().toString());
    }
}
