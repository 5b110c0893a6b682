/*
 * Robolectric tests for the network Roku remote. A RokuTv object answers SSDP discovery and
 * records the requests it receives, and SearchScreens taps the first TV found. The RemoteActivity
 * the search screen starts is then built, and its RemoteControlFragment is used. Keys, trackpad,
 * mute and app buttons are checked by the request lines the TV records, the channel tab by the
 * names it lists, and the 21st press by the interstitial it waits for. Teardown destroys both
 * screens, clears AdState.connectedDevice and closes the TV so the next test starts unconnected.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ads.AdState;
import app.remote.ui3.RemoteControlFragment;
import standin.RokuTv;
import standin.Screens;
import standin.ServiceHost;

/** The Roku TV remote, opened by tapping the stand-in Roku TV on the search screen, pressing keys of the TV on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.class)
public class RokuRemoteTest {

    private RokuTv tv;
    private ActivityController<SearchDeviceActivity> search;
    private ActivityController<RemoteActivity> controller;
    private RemoteActivity remote;
    private RemoteControlFragment roku;

    @Before
    public void connectFromTheSearchScreen() throws Exception {
        tv = new RokuTv("Living Room", "Roku Ultra");
        // Discovery is pointed at the TV's own SSDP address through this system property.
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, tv.ssdpAddress());
        search = SearchScreens.tapFirstTv(new RemoteDetailModal(AdState.codeOne, "Roku TV", 0));
        controller = Robolectric.buildActivity(RemoteActivity.class, SearchScreens.nextStarted(search.get()));
        remote = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment in the manager is taken as the Roku remote.
        roku = (RemoteControlFragment) remote.getSupportFragmentManager().getFragments().get(0);
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy(); // off the EventBus
        search.pause().stop().destroy();
        // AdState is static, so the connected device would otherwise carry into the next test.
        AdState.connectedDevice = null;
        tv.close();
    }

    /** Waits until the TV got this message count times. */
    private boolean got(String message, int count) throws InterruptedException {
        // Compares exact counts, so a key sent twice fails as surely as one not sent.
        return Screens.waitFor(() -> Collections.frequency(tv.received(), message) == count, 5000);
    }

    /** The shown page of the remote's pager (0 keys, 1 apps), laid out. */
    private View page(int index) {
        ViewPager2 pager = roku.requireView().findViewById(R.id.viewPager);
        pager.setCurrentItem(index, false); // the user swipes to it
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1000 by 2000 measure and layout makes the pager create and attach the page's
        // fragment.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        // The page fragment is found by FragmentStateAdapter's "f" plus item id tag.
        return roku.getChildFragmentManager().findFragmentByTag("f" + index).requireView();
    }

    @Test
    public void dpadMediaMuteAndAppKeysReachTheTv() throws Exception {
        roku.requireView().findViewById(R.id.dpadUp).performClick();
        assertTrue(got("POST /keypress/Up", 1));
        roku.requireView().findViewById(R.id.btnControllerTouch).performClick();
        IrScreens.touch(roku.requireView().findViewById(R.id.trackPadLayout), 300); // swipe down
        assertTrue(got("POST /keypress/Down", 1));

        View keys = page(0);
        keys.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(got("POST /keypress/Play", 1));
        keys.findViewById(R.id.btnVolMute).performClick();        // unmuted: reads the state, then mutes
        assertTrue(got("POST /keypress/VolumeMute", 1));
        // The muted label shows right after the first press.
        assertEquals(View.VISIBLE, keys.findViewById(R.id.text_volume_muted).getVisibility());
        // Waiting on a condition that never holds makes a 500 ms pause.
        Screens.waitFor(() -> false, 500);                        // the TV's answer to the mute is handled
        keys.findViewById(R.id.btnVolMute).performClick();        // muted: unmutes
        assertTrue(got("POST /keypress/VolumeMute", 2));

        page(1).findViewById(R.id.btnHulu).performClick();
        assertTrue(got("POST /launch/2285", 1));
    }

    @Test
    public void theChannelTabListsTheTvsAppsAndATapLaunchesOne() throws Exception {
        GridView grid = remote.findViewById(R.id.gridView);
        // The grid turns visible once the TV's app list has arrived.
        assertTrue(Screens.waitFor(() -> grid.getVisibility() == View.VISIBLE, 5000));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtChannelName)).getText().toString().trim());
        }
        // The names follow the TV's app list, in its order.
        assertEquals(Arrays.asList("Netflix", "Hulu", "Disney Plus"), names);

        // The third tile is Disney Plus, and tapping it launches that app's id.
        grid.getChildAt(2).findViewById(R.id.channelItemView).performClick();
        assertTrue(got("POST /launch/291097", 1));
    }

    /** 20 presses are free; the 21st shows the interstitial, and the key goes out once it closes. */
    @Test
    public void theTwentyFirstPressShowsAnAdFirst() throws Exception {
        AdState.launchCount = 19;
        AdState.interstitialCount = 6;                 // this call of the interstitial shows one
        InterstitialAd ad = new InterstitialAd();      // loaded
        AdState.interstitialAd = ad;
        View ok = roku.requireView().findViewById(R.id.dpadOk);
        // At count 19 this press is free, and the count becomes 20.
        ok.performClick();
        assertTrue(got("POST /keypress/Select", 1));
        // A free press leaves the loaded interstitial in place.
        assertEquals(ad, AdState.interstitialAd);

        ok.performClick();
        // The second press is held behind the ad, so the TV still has one Select.
        Thread.sleep(500);                             // the ad is up: nothing is sent
        assertEquals(1, Collections.frequency(tv.received(), "POST /keypress/Select"));
        assertTrue(got("POST /keypress/Select", 2));   // the ad closes
        // Once shown and closed, the interstitial in AdState is no longer the same object.
        assertNotEquals(ad, AdState.interstitialAd);
    }
}
