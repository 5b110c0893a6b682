/*
 * Robolectric tests for RokuIRRemoteActivity opened from the list screen. They cover key presses
 * on RokuRemoteFragment and its info page, the reward prompt after the free presses, and the
 * countdown receiver's registration. IrBlaster shadows ConsumerIrManager so each sent signal can
 * be taken back. Setup resets the prefs and the press count so each test starts with free presses
 * and no window.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.remote.prefs.AdPreferences;
import app.remote.ui2.RokuInfoControlFragment;
import app.remote.ui2.RokuRemoteFragment;
import ads.AdState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.IrBlaster;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrBlaster.class)
public class RokuIRRemoteActivityTest {

    private RokuIRRemoteActivity remote;
    private RokuRemoteFragment screen;
    private IrBlaster ir;
    private AdPreferences prefs;

    @Before
    public void openFromTheList() {
        prefs = MyApplication.Companion.getApp().getPrefs();
        prefs.setEnabled(true);              // the first press ever is behind us
        prefs.setExpiryTime(0L);             // no reward window
        AdState.launchCount = 0;             // the free presses
        IrScreens.wifi(true);
        Intent intent = IrScreens.openFromList(R.string.str_roku_ir);
        assertEquals(RokuIRRemoteActivity.class.getName(), intent.getComponent().getClassName());
        remote = Robolectric.buildActivity(RokuIRRemoteActivity.class, intent).setup().get();
        // The fragment comes from an asynchronous commit in onCreate, so the looper runs before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        screen = (RokuRemoteFragment) remote.getSupportFragmentManager().findFragmentById(R.id.rokuRemoteContainer);
        ir = IrScreens.irOf(remote);
        ShadowDialog.reset();
    }

    /** In a reward window the countdown receiver is registered once while the screen shows, and let go when it leaves. */
    @Test
    public void theCountdownIsHeardOnlyWhileTheScreenShows() {
        prefs.setExpiryTime(System.currentTimeMillis() + 90_000L);
        ActivityController<RokuIRRemoteActivity> screen =
                Robolectric.buildActivity(RokuIRRemoteActivity.class, remote.getIntent()).setup();
        // Same lifecycle check as the Apple remote, through the shared helper in IrScreens.
        IrScreens.countdownHeardOnlyWhileShowing(screen, screen.get().getRewardTimeReceiver());
    }

    private int[] codeOf(String pronto) {
        // Expected patterns are built with the activity's buildCommand from the fragment's own
        // Pronto strings.
        return remote.buildCommand(pronto).getPattern();
    }

    @Test
    public void dpadAndHomeTransmitTheirCodes() {
        remote.findViewById(R.id.dpadUp).performClick();
        IrBlaster.Signal up = ir.take();
        // 38028 Hz is the frequency buildCommand derives from the Up code's frequency word.
        assertEquals(38028, up.frequency);
        assertArrayEquals(codeOf(screen.upCommand), up.pattern);
        remote.findViewById(R.id.btnHome).performClick();
        assertArrayEquals(codeOf(screen.homeCommand), ir.take().pattern);
    }

    @Test
    public void nextPageShowsTheInfoKeysWhichTransmit() {
        ViewPager2 pages = remote.findViewById(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());
        remote.findViewById(R.id.txtNextFragment).performClick();
        // Two seconds of looper time let the page change and its delayed work finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pages.getCurrentItem());

        // FragmentStateAdapter tags each page fragment "f" plus its item id, so "f1" is the second
        // page.
        RokuInfoControlFragment info = (RokuInfoControlFragment) screen.getChildFragmentManager().findFragmentByTag("f1");
        assertTrue(info.getView().isShown());
        info.getView().findViewById(R.id.btnNetflix).performClick();
        assertArrayEquals(codeOf(info.getNetflixCommand()), ir.take().pattern);
    }

    @Test
    public void afterTheFreePressesARewardedAdComesFirstAndOpensTheWindow() {
        AdState.rewardedAd = new RewardedAd();
        // Count 20 fails the <= 19 check and a rewarded ad is loaded, so the press opens the
        // reward prompt and sends nothing yet.
        AdState.launchCount = 20;
        remote.findViewById(R.id.dpadDown).performClick();
        assertNull(ir.take());
        Dialog prompt = ShadowDialog.getLatestDialog();
        long before = System.currentTimeMillis();
        prompt.findViewById(R.id.dialogWatchNowBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();        // the rewarded ad plays and grants the reward
        assertArrayEquals(codeOf(screen.downCommand), ir.take().pattern);
        // The reward sets the expiry about 30 minutes past the click and resets the count to 0.
        assertTrue(Math.abs(prefs.getExpiryTime() - before - 30 * 60 * 1000L) < 2000);
        assertEquals(0, AdState.launchCount);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.txtRewardText).getVisibility());
    }
}
