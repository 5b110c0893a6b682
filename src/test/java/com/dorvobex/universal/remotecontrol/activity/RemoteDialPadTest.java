package com.dorvobex.universal.remotecontrol.activity;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.rows;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.wifi;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.WebOSTVService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.AdState;
import app.remote.prefs.AdPreferences;
import standin.LgTv;
import standin.Screens;
import standin.ServiceHost;

/** The dial pad of the remote screen, on a stand-in LG TV on 127.0.0.1 connected from the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class RemoteDialPadTest {

    private LgTv tv;
    private ActivityController<SearchDeviceActivity> search;
    private ActivityController<RemoteActivity> remoteScreen;

    @After
    public void close() throws Exception {
        // remoteScreen is null when the test fails before the remote screen is built.
        if (remoteScreen != null) remoteScreen.pause().stop().destroy();
        search.pause().stop().destroy();
        // connectedDevice is static in AdState and is cleared so no TV carries into the next test.
        AdState.connectedDevice = null;
        tv.close();
    }

    /** 123 opens the pad; a digit goes to the LG TV as its NUM key. */
    @Test
    public void aDigitOfTheDialPadReachesTheTv() throws Exception {
        tv = new LgTv("[LG] webOS TV OLED55C1", "OLED55C1PUB");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        System.setProperty(WebOSTVService.PORT_PROPERTY, tv.webOsPort());
        AdPreferences prefs = MyApplication.Companion.getApp().getPrefs();
        prefs.setEnabled(true);
        prefs.setExpiryTime(0L);
        AdState.launchCount = 0;
        wifi(true);
        // The sticky Wi-Fi broadcast also reaches receivers the search screen registers later, at
        // setup.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // Passes the same codeTwo LG TV model that LgRemoteTest gives SearchScreens.tapFirstTv.
        search = Robolectric.buildActivity(SearchDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchDeviceActivity.class).putExtra("REMOTE_MODEL_KEY", new RemoteDetailModal(AdState.codeTwo, "LG TV", 0)));
        search.setup();
        RecyclerView list = search.get().findViewById(R.id.recyclerView);
        assertTrue(Screens.waitFor(() -> {
            // Each check idles the main looper for one second of its clock; the list counts once
            // it is visible with an adapter holding an item.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 15000));
        rows(list).get(0).performClick();
        // accept follows only once the TV has received register.
        assertTrue(Screens.waitFor(() -> tv.received().contains("register"), 5000));
        tv.accept();
        Intent[] opened = new Intent[1];
        // The one-element array keeps the intent from inside the lambda; getNextStartedActivity
        // removes it, so it is read only once.
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (opened[0] = shadowOf(search.get()).getNextStartedActivity()) != null;
        }, 10000));
        remoteScreen = Robolectric.buildActivity(RemoteActivity.class, opened[0]);
        RemoteActivity remote = remoteScreen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // btn123 adds the dial pad as a DialPadDialogFragment under the tag RemoteActivity; idling
        // lets that transaction run before the fragment is looked up.
        remote.findViewById(R.id.btn123).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RemoteActivity.DialPadDialogFragment pad =
                (RemoteActivity.DialPadDialogFragment) remote.getSupportFragmentManager().findFragmentByTag("RemoteActivity");
        // Pressing 7 must send "button 7"; the wait idles each time so the press's posted work can
        // run.
        pad.requireView().findViewById(R.id.btnDPad7).performClick();
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return tv.received().contains("button 7");
        }, 5000));
    }
}
