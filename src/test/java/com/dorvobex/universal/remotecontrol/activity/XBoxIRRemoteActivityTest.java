/*
 * Opens the Xbox IR chooser from the remote list and checks the IR signals each of its two remotes
 * sends, with IrBlaster standing in for the IR transmitter. choose taps a chooser button and
 * builds the activity it started, and IrScreens.irOf gives that remote's IrBlaster. Each ir.take
 * call then yields one recorded signal with its frequency and pattern.
 */
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvobex.universal.remotecontrol.R;

import ads.AdState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.IrBlaster;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IrBlaster.class)
public class XBoxIRRemoteActivityTest {

    private XBoxIRRemoteActivity chooser;

    @Before
    public void openTheChooserFromTheList() {
        // The count is static and carries over between tests, so it is zeroed to make sure each
        // screen's clicks start from the same point.
        AdState.interstitialCount = 0;       // the interstitial shows on every 7th call only
        Intent intent = IrScreens.openFromList(R.string.str_xbox_ir);
        // The list row must open this chooser and no other screen.
        assertEquals(XBoxIRRemoteActivity.class.getName(), intent.getComponent().getClassName());
        chooser = Robolectric.buildActivity(XBoxIRRemoteActivity.class, intent).setup().get();
    }

    /** Taps a chooser button and returns the remote it opened (after the interstitial). */
    private <T extends Activity> T choose(int button, Class<T> remote) {
        // The tap must have started the expected remote at once; the screen built from that intent
        // then goes through setup.
        chooser.findViewById(button).performClick();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(remote.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(remote, started).setup().get();
    }

    @Test
    public void remoteOneButtonsAndTrackpadTransmit() {
        XBOXIRRemoteActivityOne one = choose(R.id.btnXboxOne, XBOXIRRemoteActivityOne.class);
        IrBlaster ir = IrScreens.irOf(one);

        one.findViewById(R.id.dpadUp).performClick();
        IrBlaster.Signal up = ir.take();
        // Both remotes send at 38028 Hz.
        assertEquals(38028, up.frequency);
        // 0x157 is 343, so the first pattern entry must be 343 × 26 = 8918.
        assertEquals(0x157 * 26, up.pattern[0]);
        one.findViewById(R.id.dpadOk).performClick();
        IrBlaster.Signal ok = ir.take();
        // Up and OK must send different codes, or the trackpad checks below could not tell them
        // apart.
        assertFalse(Arrays.equals(up.pattern, ok.pattern));

        one.findViewById(R.id.btnControllerTouch).performClick();
        // The controller-touch button swaps the view to show the trackpad, which must be visible
        // before it is touched.
        assertEquals(View.VISIBLE, one.findViewById(R.id.top_controller_layout_trackpad).getVisibility());
        View pad = one.findViewById(R.id.trackPadLayout);
        // A touch at offset -300 must repeat the exact up pattern, and a touch at 0 the OK
        // pattern.
        IrScreens.touch(pad, -300);
        assertArrayEquals(up.pattern, ir.take().pattern);
        IrScreens.touch(pad, 0);
        assertArrayEquals(ok.pattern, ir.take().pattern);

        one.findViewById(R.id.btnBack).performClick();   // back: interstitial, then the screen closes
        assertTrue(one.isFinishing());
    }

    @Test
    public void remoteTwoAlternatesItsTwoCodes() {
        XBOXIRRemoteActivityTwo two = choose(R.id.btnXboxTwo, XBOXIRRemoteActivityTwo.class);
        IrBlaster ir = IrScreens.irOf(two);
        View transmit = two.findViewById(R.id.btnIrTransmit);

        transmit.performClick();
        IrBlaster.Signal first = ir.take();
        assertEquals(38028, first.frequency);
        transmit.performClick();
        IrBlaster.Signal second = ir.take();
        // The button alternates two codes: the first and second presses differ, and the third
        // repeats the first.
        assertFalse(Arrays.equals(first.pattern, second.pattern));
        transmit.performClick();
        assertArrayEquals(first.pattern, ir.take().pattern);
    }
}
