// Test-side helper for the IR remotes: opens one the way the program does (the list screen's row, then "Yes" in the
// infrared dialog on a phone with an IR emitter), and reads what a screen's ConsumerIrManager sent.
package com.dorvobex.universal.remotecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.IrBlaster;

final class IrScreens {

    private IrScreens() {
    }

    /** Taps the list screen's row named rowName and answers Yes; returns the Intent the list screen started. */
    static Intent openFromList(int rowName) {
        RemoteListScreenActivity list = Robolectric.buildActivity(RemoteListScreenActivity.class).setup().get();
        irOf(list);
        RecyclerView rows = list.findViewById(R.id.remoteListRecycler);
        String name = list.getString(rowName);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 4000);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(R.id.idTVCourseName)).getText().toString())) {
                row.itemView.performClick();
                break;
            }
        }
        Dialog infrared = ShadowDialog.getLatestDialog();
        infrared.findViewById(R.id.btnYes).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** The screen's IR blaster (standin.IrBlaster), with an emitter. */
    static IrBlaster irOf(Activity activity) {
        IrBlaster blaster = IrBlaster.of((ConsumerIrManager) activity.getSystemService(Context.CONSUMER_IR_SERVICE));
        blaster.setHasIrEmitter(true);
        return blaster;
    }

    /** The app takes Wi-Fi as "online" (AppUtils.isNetworkConnected). */
    static void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The screen, set up in a reward window, pauses and resumes: its countdown receiver is registered once; none is left once it is destroyed. */
    static void countdownHeardOnlyWhileShowing(ActivityController<?> screen, BroadcastReceiver receiver) {
        screen.pause().resume();
        assertEquals(1, registrations(receiver));
        screen.pause().stop().destroy();
        assertEquals(0, registrations(receiver));
    }

    /** How many times receiver is registered with the app now. */
    private static int registrations(BroadcastReceiver receiver) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver) count++;
        }
        return count;
    }

    /** A finger on the view: a tap when dy is 0, else a quick vertical swipe of dy pixels. */
    static void touch(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        if (dy != 0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }
}
