package com.dorvobex.universal.remotecontrol.activity;

import static com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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

import ads.AdState;
import standin.RokuTv;
import standin.Screens;
import standin.ServiceHost;

/** RemoteActivity's shared jobs (text, dial pad, device picker, reward window), opened from the search screen on a stand-in Roku TV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class RemoteScreenTest {

    private RokuTv tv;
    private ActivityController<RemoteActivity> controller;
    private RemoteActivity remote;

    @Before
    public void connectFromTheSearchScreen() throws Exception {
        tv = new RokuTv("Living Room", "Roku Ultra");
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        ActivityController<SearchDeviceActivity> search = SearchScreens.tapFirstTv(new RemoteDetailModal(AdState.codeOne, "Roku TV", 0));
        Intent next = SearchScreens.nextStarted(search.get());
        tv.hidden(true); // the remote's own search finds it only once a test shows it
        search.pause().stop().destroy(); // and the search screen's search ends
        controller = Robolectric.buildActivity(RemoteActivity.class, next);
        remote = controller.setup().get();
        // Runs the main-thread work that setup posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        // Setup can fail before the controller is assigned.
        if (controller != null) controller.pause().stop().destroy();
        // AdState is static and outlives each test, so the connection, ad and reward expiry are
        // reset for the next one.
        AdState.connectedDevice = null;
        AdState.rewardedAd = null;
        MyApplication.Companion.getApp().getPrefs().setExpiryTime(0L);
        tv.close();
    }

    private boolean got(String message, int count) throws InterruptedException {
        return Screens.waitFor(() -> {
            // Each poll advances the main looper 100 ms, so posted work and timers run while
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The count must match exactly; an extra press fails the wait.
            return Collections.frequency(tv.received(), message) == count;
        }, 20000);
    }

    /** The keyboard key opens the text input; a Roku gets the text one URL-encoded character at a time. */
    @Test
    public void textGoesToTheRokuOneCharacterAtATime() throws Exception {
        remote.findViewById(R.id.btnKeyboard).performClick(); // on the key page
        Dialog input = remote.tempDialog;
        ((TextView) input.findViewById(R.id.edt_device_name)).setText("a b");
        input.findViewById(R.id.btnSend).performClick();
        // "a b" goes out as Lit_a, Lit_+ (the encoded space) and Lit_b; waiting on the last one
        // lets the earlier two be counted once each.
        assertTrue(got("POST /keypress/Lit_b", 1));
        assertEquals(1, Collections.frequency(tv.received(), "POST /keypress/Lit_a"));
        assertEquals(1, Collections.frequency(tv.received(), "POST /keypress/Lit_+"));
        assertTrue(got("POST /keypress/Enter", 3));
    }

    /** "More >" on the key page turns the pager to the apps page. */
    @Test
    public void moreOnTheKeyPageShowsTheAppsPage() {
        View more = remote.findViewById(R.id.txtNextFragment);
        View pages = more;
        while (!(pages instanceof ViewPager2)) pages = (View) pages.getParent();
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) pages).getCurrentItem());
    }

    /** Asked twice, the screen shows one dial pad: the shown one is dismissed first. */
    @Test
    public void theDialPadIsShownOnce() {
        EventBus.getDefault().post(new ConnectionDeviceEvent(true));
        // Idling between the posts lets the first pad be shown before the second request arrives.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new ConnectionDeviceEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        int pads = 0;
        for (Fragment f : remote.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemoteActivity.DialPadDialogFragment) pads++;
        }
        assertEquals(1, pads);
    }

    /** The remote's search lists each TV once: a second TV elsewhere on the network, then the first reported again. */
    @Test
    public void eachTvTheRemotesSearchFindsIsListedOnce() {
        DiscoveryManagerListener search = RemoteActivity.helper.getDiscoveryListener();
        search.onDeviceAdded(DiscoveryManager.getInstance(), SearchDeviceActivityTest.roku("Living Room", "127.0.0.1"));
        search.onDeviceAdded(DiscoveryManager.getInstance(), SearchDeviceActivityTest.roku("Bedroom", "192.168.1.20"));
        // Same name and address as the first report, so the list must not grow; order stays
        // first-found.
        search.onDeviceAdded(DiscoveryManager.getInstance(), SearchDeviceActivityTest.roku("Living Room", "127.0.0.1"));
        List<String> listed = new ArrayList<>();
        for (ConnectableDevice device : RemoteActivity.helper.getTvList()) listed.add(device.getFriendlyName());
        assertEquals(Arrays.asList("Living Room", "Bedroom"), listed);
    }

    /** A TV that the remote's own search finds while the picker is open shows in it; tapping it connects to it, and the remote works with it. */
    @Test
    public void aTvTappedInThePickerIsConnected() throws Exception {
        // Waiting for the app list lets the first connection settle before the picker opens.
        assertTrue(Screens.waitFor(() -> !AdState.appList.isEmpty(), 20000)); // the TV's app list has come
        remote.showDeviceDialog(); // what the connection dialog's button does
        shadowOf(Looper.getMainLooper()).idle();
        RemoteActivity.DeviceDialogFragment picker = (RemoteActivity.DeviceDialogFragment) remote.getSupportFragmentManager().findFragmentByTag("DeviceDialog");
        RecyclerView tvs = picker.requireView().findViewById(R.id.recyclerView);
        // Empty because setup hid the TV from the remote's own search.
        assertTrue(rows(tvs).isEmpty());
        tv.hidden(false);
        assertTrue(Screens.waitFor(() -> !rows(tvs).isEmpty(), 30000)); // the search's next round finds it
        assertEquals("Living Room", ((TextView) rows(tvs).get(0).findViewById(R.id.deviceName)).getText().toString());
        // Counted before the tap, so the tap has to cause exactly one more query.
        int queries = Collections.frequency(tv.received(), "GET /query/device-info");
        rows(tvs).get(0).performClick();
        assertTrue(got("GET /query/device-info", queries + 1)); // connected again
        assertTrue(Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return AdState.connectedDevice != null && AdState.connectedDevice.isConnected();
        }, 20000));
        remote.findViewById(R.id.dpadUp).performClick();
        assertTrue(got("POST /keypress/Up", 1));
    }

    /** Past the free presses, watching the rewarded ad opens a 30-minute window: keys go out, and no ad comes in it. */
    @Test
    public void theRewardWindowLetsKeysThroughWithoutAnAd() throws Exception {
        // Past the free presses, so the key press asks for the rewarded ad before sending.
        AdState.launchCount = 20;
        AdState.rewardedAd = new RewardedAd();
        remote.findViewById(R.id.dpadUp).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialogWatchNowBtn).performClick();
        assertTrue(got("POST /keypress/Up", 1));
        assertEquals(View.VISIBLE, remote.findViewById(R.id.txtRewardText).getVisibility());

        // The counters are set again so only the reward window keeps the interstitial away.
        AdState.launchCount = 20;
        AdState.interstitialCount = 6;
        InterstitialAd ad = new InterstitialAd();
        AdState.interstitialAd = ad;
        remote.findViewById(R.id.dpadUp).performClick();
        assertTrue(got("POST /keypress/Up", 2));
        // The same instance still in place means it was not shown or replaced.
        assertEquals(ad, AdState.interstitialAd); // not shown

        controller.pause(); // the countdown receiver goes with the screen
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("TIME_FREE_ACCESS")).size());
        controller.resume();
        // A pause and resume cycle must leave exactly one receiver, not one per resume.
        controller.pause().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("TIME_FREE_ACCESS")).size());
    }
}
