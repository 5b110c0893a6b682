/*
 * Robolectric tests for AppleIRRemoteActivity, opened from the list screen through
 * IrScreens.openFromList. IrBlaster shadows ConsumerIrManager so each transmitted signal can be
 * taken back and compared. Setup resets the prefs and the static AdState fields, which outlive a
 * single test, so each test starts past the first press with no reward window, no loaded ads and
 * zero presses. The cases cover key and trackpad codes, the first-press interstitial, the free
 * presses followed by the reward prompt, and the countdown receiver and service of a reward
 * window.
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
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.service.FreeAccessServices;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.remote.prefs.AdPreferences;
import ads.AdState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.IrBlaster;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrBlaster.class)
public class AppleIRRemoteActivityTest {

    private AppleIRRemoteActivity remote;
    private IrBlaster ir;
    private AdPreferences prefs;
    private ServiceController<FreeAccessServices> countdown;

    @Before
    public void openFromTheList() {
        prefs = MyApplication.Companion.getApp().getPrefs();
        prefs.setEnabled(true);              // the first press ever is behind us
        prefs.setExpiryTime(0L);             // no reward window
        AdState.launchCount = 0;
        AdState.rewardedAd = null;
        AdState.interstitialAd = null;
        IrScreens.wifi(true);
        Intent intent = IrScreens.openFromList(R.string.str_apple_ir);
        assertEquals(AppleIRRemoteActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its resume work has
        // already run before any test body.
        remote = Robolectric.buildActivity(AppleIRRemoteActivity.class, intent).setup().get();
        ir = IrScreens.irOf(remote);
        // Clears the infrared dialog from opening the list, so getLatestDialog only sees dialogs a
        // test causes.
        ShadowDialog.reset();
    }

    @After
    public void stopCountdown() {
        // Destroys the countdown service a test started so it does not keep running into the next
        // test.
        if (countdown != null) countdown.destroy();
    }

    /**
     * Expected patterns come from the activity's own parseIrData, so the checks compare codes
     * rather than fixed numbers.
     */
    private int[] codeOf(String pronto) {
        return remote.parseIrData(pronto).getPattern();
    }

    @Test
    public void buttonsAndTrackpadTransmitTheirCodes() {
        remote.findViewById(R.id.dpadUp).performClick();
        IrBlaster.Signal up = ir.take();
        assertEquals(38380, up.frequency);
        assertArrayEquals(codeOf(remote.getIrCodeUp()), up.pattern);
        // The first pulse is the first burst word times 26, the whole microseconds per cycle at
        // 38380 Hz (1000000 / 38380 in integer division).
        assertEquals(0x15B * 26, up.pattern[0]);

        remote.findViewById(R.id.dpadOk).performClick();
        IrBlaster.Signal ok = ir.take();
        assertArrayEquals(codeOf(remote.getIrCodeOk()), ok.pattern);

        // The trackpad sends the d-pad's codes: a tap is OK, a swipe up is Up.
        remote.findViewById(R.id.btnControllerTouch).performClick();
        View pad = remote.findViewById(R.id.trackPadLayout);
        // dy 0 is a tap and sends OK; -300 moves the finger up and sends Up.
        IrScreens.touch(pad, 0);
        assertArrayEquals(ok.pattern, ir.take().pattern);
        IrScreens.touch(pad, -300);
        assertArrayEquals(up.pattern, ir.take().pattern);
    }

    @Test
    public void theFirstPressEverWaitsForAnAd() {
        prefs.setEnabled(false);
        AdState.interstitialAd = new InterstitialAd();
        remote.findViewById(R.id.dpadRight).performClick();
        // take() returns null when nothing was transmitted.
        assertNull(ir.take());                          // the interstitial is showing
        assertTrue(prefs.isEnabled());
        // Running the main looper lets the ad's close action send the held key.
        shadowOf(remote.getMainLooper()).idle();        // ... and is closed
        assertArrayEquals(codeOf(remote.getIrCodeRight()), ir.take().pattern);
    }

    @Test
    public void freePressesThenTheRewardPromptWhoseAdOpensTheWindow() {
        AdState.rewardedAd = new RewardedAd();
        // 19 is the last count that passes the <= 19 check; the press raises it to 20.
        AdState.launchCount = 19;
        remote.findViewById(R.id.dpadDown).performClick();
        assertTrue(ir.take() != null);                  // the 20th press is still free
        assertNull(ShadowDialog.getLatestDialog());

        remote.findViewById(R.id.dpadDown).performClick();
        assertNull(ir.take());                          // the 21st asks for an ad first
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        long before = System.currentTimeMillis();
        prompt.findViewById(R.id.dialogWatchNowBtn).performClick();
        shadowOf(remote.getMainLooper()).idle();        // the rewarded ad plays and grants the reward
        assertArrayEquals(codeOf(remote.getIrCodeDown()), ir.take().pattern);
        long window = prefs.getExpiryTime() - before;
        // The reward opens a window of about 30 minutes, allowing 2 s for the time the clicks
        // took.
        assertTrue(String.valueOf(window), Math.abs(window - 30 * 60 * 1000L) < 2000);
        assertEquals(0, AdState.launchCount);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.txtRewardText).getVisibility());

        // Inside the window keys go out at once, however many presses were made.
        AdState.launchCount = 40;
        ShadowDialog.reset();
        remote.findViewById(R.id.dpadLeft).performClick();
        assertArrayEquals(codeOf(remote.getIrCodeLeft()), ir.take().pattern);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** In a reward window the countdown receiver is registered once while the screen shows, and let go when it leaves. */
    @Test
    public void theCountdownIsHeardOnlyWhileTheScreenShows() {
        // A window 90 s ahead makes the new screen's resume register the receiver and start the
        // service.
        prefs.setExpiryTime(System.currentTimeMillis() + 90_000L);
        ActivityController<AppleIRRemoteActivity> screen =
                Robolectric.buildActivity(AppleIRRemoteActivity.class, remote.getIntent()).setup();
        IrScreens.countdownHeardOnlyWhileShowing(screen, screen.get().getRewardTimeReceiver());
    }

    @Test
    public void countdownBroadcastReachesTheScreenAndEndsAtZero() throws Exception {
        prefs.setExpiryTime(System.currentTimeMillis() + 90_000L);
        remote = Robolectric.buildActivity(AppleIRRemoteActivity.class, remote.getIntent()).setup().get();
        // Robolectric only records startService, so the recorded intent is used to run
        // FreeAccessServices by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FreeAccessServices.class.getName(), start.getComponent().getClassName());
        countdown = Robolectric.buildService(FreeAccessServices.class, start).create().startCommand(0, 1);

        TextView label = remote.findViewById(R.id.txtRewardText);
        // Emptying the label first means the wait succeeds only when a broadcast writes it again;
        // 90 s left reads 00:01: followed by the seconds.
        label.setText("");
        assertTrue(Screens.waitFor(() -> label.getText().toString().startsWith("00:01:"), 5000));

        // Moves the expiry into the past; the wait then expects the label to go GONE within 5 s.
        prefs.setExpiryTime(System.currentTimeMillis() - 1000L);
        assertTrue(Screens.waitFor(() -> label.getVisibility() == View.GONE, 5000));
    }
}
