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

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.AdState;
import app.remote.prefs.AdPreferences;
import standin.Screens;

/** The way the remote-screen tests reach a TV: the search screen, on Wi-Fi, and a tap on the first TV it lists. */
final class SearchScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private SearchScreens() {
    }

    /** Opens the search screen for the model, with the first press and the free presses still unused, and taps its first TV. */
    static ActivityController<SearchDeviceActivity> tapFirstTv(RemoteDetailModal model) throws InterruptedException {
        // The same start state as the IR remote test: first press and reward window out of the way
        // and no free presses used, so keys go out at once.
        AdPreferences prefs = MyApplication.Companion.getApp().getPrefs();
        prefs.setEnabled(true);   // the first press ever is behind us
        prefs.setExpiryTime(0L);  // no reward window
        AdState.launchCount = 0;  // the free presses
        wifi(true);
        // Sticky, so the search screen's receiver gets connected Wi-Fi as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        ActivityController<SearchDeviceActivity> search = Robolectric.buildActivity(SearchDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchDeviceActivity.class).putExtra("REMOTE_MODEL_KEY", model));
        search.setup();
        RecyclerView list = search.get().findViewById(R.id.recyclerView);
        // Polls up to 15 seconds, advancing the main looper a second per poll while discovery
        // threads find the TV.
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 15000));
        // The tap only starts connecting; the remote's intent comes later through nextStarted.
        rows(list).get(0).performClick();
        return search;
    }

    /** The screen the search screen opens next (the remote, once the TV is ready). */
    static Intent nextStarted(SearchDeviceActivity search) throws InterruptedException {
        Intent[] opened = new Intent[1];
        // Waits up to 10 seconds, as the connection completes asynchronously.
        assertTrue(Screens.waitFor(() -> (opened[0] = shadowOf(search).getNextStartedActivity()) != null, 10000));
        return opened[0];
    }
}
