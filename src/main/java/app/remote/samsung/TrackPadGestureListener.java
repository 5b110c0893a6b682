/*
 * Turns trackpad gestures into d-pad commands. A tap sends OK/enter and each swipe sends its
 * matching direction, but only when AdState.connectedDevice exists and reports isConnected.
 * Otherwise each gesture opens the connection dialog from the shared
 * SamsungTvFragment.dialogHelper, with the connection-issue message and its own retry listener, A
 * to E. Confirming that dialog opens the activity's device dialog. Double taps and long presses
 * are ignored.
 */
package app.remote.samsung;

import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.device.ConnectableDevice;
import com.dorvobex.universal.remotecontrol.R;

import ui.dialogs.DialogHelper;

import ads.AdState;

import gestures.GestureListenerBase;

public final class TrackPadGestureListener extends GestureListenerBase {
    public final SamsungTvFragment fragment;

    /**
     * The view must be a ScrollView, or null, or the cast throws ClassCastException. It is passed
     * to GestureListenerBase together with the activity.
     */
    public TrackPadGestureListener(SamsungTvFragment fragment, FragmentActivity context, View view) {
        super(context, (ScrollView) view);
        this.fragment = fragment;
    }

    @Override // x7.GestureListenerBase
    public void onTap() {
        // A device that is set but disconnected takes the dialog path, just as a missing device
        // does.
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 != null) {
            if (connectableDevice2.isConnected()) {
                this.fragment.sendDpadEnter();
                return;
            }
        }
        // The helper is static and stays null until the fragment's onViewCreated has run. In that
        // case the gesture has no effect at all.
        DialogHelper dialogHelper = SamsungTvFragment.dialogHelper;
        if (dialogHelper != null) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the gesture arrives.
            FragmentActivity activity = this.fragment.requireActivity();
            String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            // RetryDialogListenerA belongs to the tap. Each swipe below builds its own listener
            // class, B for down, C for left, D for right and E for up.
            dialogHelper.showConnectionDialog(activity, message, new RetryDialogListenerA(this.fragment));
        }
    }

    /**
     * A double tap sends nothing, even when a device is connected.
     */
    @Override // x7.GestureListenerBase
    public void onDoubleTap() {
    }

    /**
     * A long press likewise sends nothing and shows no dialog.
     */
    @Override // x7.GestureListenerBase
    public void onLongPress() {
    }

    /**
     * Same check-then-send-or-dialog steps as onTap, but it sends KEY_DOWN through sendDpadDown.
     */
    @Override // x7.GestureListenerBase
    public void onSwipeDown() {
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 != null) {
            if (connectableDevice2.isConnected()) {
                this.fragment.sendDpadDown();
                return;
            }
        }
        DialogHelper dialogHelper = SamsungTvFragment.dialogHelper;
        if (dialogHelper != null) {
            FragmentActivity activity = this.fragment.requireActivity();
            String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            dialogHelper.showConnectionDialog(activity, message, new RetryDialogListenerB(this.fragment));
        }
    }

    @Override // x7.GestureListenerBase
    public void onSwipeLeft() {
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 != null) {
            if (connectableDevice2.isConnected()) {
                this.fragment.sendDpadLeft();
                return;
            }
        }
        DialogHelper dialogHelper = SamsungTvFragment.dialogHelper;
        if (dialogHelper != null) {
            FragmentActivity activity = this.fragment.requireActivity();
            String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            dialogHelper.showConnectionDialog(activity, message, new RetryDialogListenerC(this.fragment));
        }
    }

    /**
     * Same steps as the other swipes. A disconnected device again opens the dialog instead of
     * queuing the key.
     */
    @Override // x7.GestureListenerBase
    public void onSwipeRight() {
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 != null) {
            if (connectableDevice2.isConnected()) {
                this.fragment.sendDpadRight();
                return;
            }
        }
        DialogHelper dialogHelper = SamsungTvFragment.dialogHelper;
        if (dialogHelper != null) {
            FragmentActivity activity = this.fragment.requireActivity();
            String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            dialogHelper.showConnectionDialog(activity, message, new RetryDialogListenerD(this.fragment));
        }
    }

    @Override // x7.GestureListenerBase
    public void onSwipeUp() {
        ConnectableDevice connectableDevice2 = AdState.connectedDevice;
        if (connectableDevice2 != null) {
            if (connectableDevice2.isConnected()) {
                this.fragment.sendDpadUp();
                return;
            }
        }
        DialogHelper dialogHelper = SamsungTvFragment.dialogHelper;
        if (dialogHelper != null) {
            FragmentActivity activity = this.fragment.requireActivity();
            String message = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            dialogHelper.showConnectionDialog(activity, message, new RetryDialogListenerE(this.fragment));
        }
    }
}
