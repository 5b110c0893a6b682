package app.remote.samsung;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.rows;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.tapRow;
import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.DLNAService;

import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ads.AdState;
import standin.SamsungTv;
import standin.Screens;
import standin.ServiceHost;

/** The Samsung remote, opened as the program does: remote list "Samsung TV", search, tap the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class SamsungTvFragmentTest {

    private SamsungTv tv;
    private ActivityController<SearchDeviceActivity> search;
    private ActivityController<RemoteActivity> controller;
    private RemoteActivity remote;

    @Before
    public void openTheRemote() throws Exception {
        tv = new SamsungTv("[TV] Samsung 7 Series (55)", "UE55RU7100");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        System.setProperty(DLNAService.PORT_PROPERTY, tv.remotePort());
        wifi(true);
        // A sticky broadcast stays available to receivers registered later, so the activities
        // opened below still see the Wi-Fi connection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        Activity list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        tapRow(list, "Samsung TV");
        // Built from the intent the list activity started, so the search receives whatever extras
        // the tap put there.
        search = Robolectric.buildActivity(SearchDeviceActivity.class, shadowOf(list).getNextStartedActivity());
        SearchDeviceActivity searching = search.setup().get();
        RecyclerView found = searching.findViewById(R.id.recyclerView);
        // Robolectric's main-looper clock only moves when advanced, so delayed posts such as the
        // search's timeout run only through idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search's timeout shows the list
            return found.getAdapter() != null && found.getAdapter().getItemCount() > 0;
        }, 15000));
        rows(found).get(0).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(Screens.waitFor(() -> (started[0] = shadowOf(searching).getNextStartedActivity()) != null, 10000));
        controller = Robolectric.buildActivity(RemoteActivity.class, started[0]);
        remote = controller.setup().get();
        // Runs what setup posted to the main thread before any test taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        // The null checks let teardown still reach the shared state when setup failed partway.
        if (controller != null) controller.pause().stop().destroy();
        if (search != null) search.pause().stop().destroy();
        // Static state shared across tests; if left set, the next test would start with the
        // previous device.
        AdState.connectedDevice = null;
        DiscoveryManager.getInstance().onDestroy();
        tv.close();
    }

    private List<String> keys() {
        List<String> keys = new CopyOnWriteArrayList<>(tv.received());
        keys.removeIf(r -> r.startsWith("M-SEARCH") || r.startsWith("GET /"));
        return keys;
    }

    private void tap(int id) {
        View view = remote.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dPadPowerAndKeyPageKeysReachTheTv() throws Exception {
        tap(R.id.dpadUp);
        tap(R.id.btnPower);
        tap(R.id.btnPlay);
        // Keys can arrive after the clicks return, so the test polls until all three are in before
        // comparing their order.
        assertTrue(Screens.waitFor(() -> keys().size() == 3, 5000));

        assertEquals(Arrays.asList("KEY_UP", "KEY_POWER", "KEY_PLAY"), keys());
    }

    /** A stroke on the trackpad from x0 to x1 (a tap when they are equal). */
    private void stroke(float x0, float x1) {
        View pad = remote.findViewById(R.id.trackPadLayout);
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and y = 100; the move lands halfway between x0 and
        // x1, so a swipe has a middle point and a tap stays in place.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackpadSwipeAndTapSendDPadKeys() throws Exception {
        // 400 to 100 moves 300 pixels left and must yield KEY_LEFT; 200 to 200 does not move and
        // must yield KEY_ENTER.
        stroke(400, 100);
        stroke(200, 200);
        assertTrue(Screens.waitFor(() -> keys().size() == 2, 5000));

        assertEquals(Arrays.asList("KEY_LEFT", "KEY_ENTER"), keys());
    }

    /** The TV dropped the remote's socket: a swipe offers the device search instead of sending. */
    @Test
    public void trackpadWithoutTheTvOffersTheDeviceSearch() throws Exception {
        tv.closeRemotes();
        // Waits until the app has noticed the lost socket, so the stroke takes the disconnected
        // path.
        assertTrue(Screens.waitFor(() -> !AdState.connectedDevice.isConnected(), 5000));
        stroke(400, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnSearchDevice).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(remote.getSupportFragmentManager().findFragmentByTag("DeviceDialog")
                instanceof RemoteActivity.DeviceDialogFragment);
        // Nothing was sent: the stroke showed the dialog instead.
        assertEquals(Arrays.asList(), keys());
    }

    @Test
    public void btn123OpensTheDialPad() {
        tap(R.id.btn123);

        // The dial pad is found under the tag RemoteActivity, not under its own class name.
        assertTrue(remote.getSupportFragmentManager().findFragmentByTag("RemoteActivity")
                instanceof RemoteActivity.DialPadDialogFragment);
    }
}
