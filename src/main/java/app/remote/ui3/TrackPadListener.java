/*
 * Turns gestures reported by GestureListenerBase on the trackpad into remote key presses through
 * the fragment. Each direction or OK gesture sends its key with the fragment's matching send
 * method only when AdState holds a device whose isConnected is true. Otherwise, if the fragment's
 * static connection dialog exists, the gesture shows the connection-issue message with its own
 * listener, whose confirm opens the activity's device dialog. Gesture start and end do nothing.
 */
package app.remote.ui3;

import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.pelvilia.device.ConnectableDevice;
import com.dorvobex.universal.remotecontrol.R;

import ads.AdState;
import ui.dialogs.DialogHelper;
import gestures.GestureListenerBase;
import kotlin.jvm.internal.Intrinsics;

public final class TrackPadListener extends GestureListenerBase {

    /**
     * Target of every key send, and the source of the activity, resources and main activity used
     * by the dialogs.
     */
    public final RemoteControlFragment fragment;

    /**
     * The view must be a ScrollView or the cast fails; a null view reaches the superclass before
     * the check below rejects it.
     */
    public TrackPadListener(RemoteControlFragment remoteControlFragment, FragmentActivity fragmentActivity, View view) {
        super((FragmentActivity) fragmentActivity, (ScrollView) view);
        this.fragment = remoteControlFragment;
        Intrinsics.checkNotNullExpressionValue(view, "mScrollView");
    }

    /**
     * Start and end do no work; only the completed gesture callbacks below act.
     */
    @Override // gestures.GestureListenerBase
    public void onGestureEnd() {
    }

    @Override // gestures.GestureListenerBase
    public void onGestureStart() {
    }

    /**
     * When connected, sends left through sendLeftKey, which still requires the KeyControl.Left
     * capability, so a connected device without it ignores the swipe silently. With no device, or
     * a disconnected one, it prompts to reconnect instead.
     */
    @Override // gestures.GestureListenerBase
    public void onLeftGesture() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            boolean isConnected = false;
            // A stored device that reports it is not connected is handled like no device, so the
            // swipe leads to the prompt.
            if (connectableDevice != null && connectableDevice.isConnected()) {
                isConnected = true;
            }
            if (isConnected) {
                this.fragment.sendLeftKey();
                return;
            }
        }
        // Until the fragment's first onViewCreated the helper is null, and a swipe while
        // disconnected then does nothing at all.
        if (RemoteControlFragment.connectionDialog != null) {
            DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the gesture arrives.
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            String string = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…ote_connection_issue_msg)");
            // Every per-gesture listener class opens the device dialog on confirm and ignores
            // dismissal, so the choice of class doesn't change the outcome.
            dialogHelper.showConnectionDialog(requireActivity, string, new TrackPadLeftDialogListener(this.fragment));
        }
    }

    /**
     * Same flow as onLeftGesture, using sendUpKey, the KeyControl.Up capability and
     * TrackPadUpDialogListener.
     */
    @Override // gestures.GestureListenerBase
    public void onUpGesture() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            boolean isConnected = false;
            if (connectableDevice != null && connectableDevice.isConnected()) {
                isConnected = true;
            }
            if (isConnected) {
                this.fragment.sendUpKey();
                return;
            }
        }
        if (RemoteControlFragment.connectionDialog != null) {
            DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            String string = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…ote_connection_issue_msg)");
            dialogHelper.showConnectionDialog(requireActivity, string, new TrackPadUpDialogListener(this.fragment));
        }
    }

    /**
     * Same flow as onLeftGesture, using sendDownKey, the KeyControl.Down capability and
     * TrackPadDownDialogListener.
     */
    @Override // gestures.GestureListenerBase
    public void onDownGesture() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            boolean isConnected = false;
            if (connectableDevice != null && connectableDevice.isConnected()) {
                isConnected = true;
            }
            if (isConnected) {
                this.fragment.sendDownKey();
                return;
            }
        }
        if (RemoteControlFragment.connectionDialog != null) {
            DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            String string = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…ote_connection_issue_msg)");
            dialogHelper.showConnectionDialog(requireActivity, string, new TrackPadDownDialogListener(this.fragment));
        }
    }

    /**
     * Same flow as onLeftGesture, using sendOkKey, the KeyControl.OK capability and
     * TrackPadOkDialogListener.
     */
    @Override // gestures.GestureListenerBase
    public void onOkGesture() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            boolean isConnected = false;
            if (connectableDevice != null && connectableDevice.isConnected()) {
                isConnected = true;
            }
            if (isConnected) {
                this.fragment.sendOkKey();
                return;
            }
        }
        if (RemoteControlFragment.connectionDialog != null) {
            DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            String string = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…ote_connection_issue_msg)");
            dialogHelper.showConnectionDialog(requireActivity, string, new TrackPadOkDialogListener(this.fragment));
        }
    }

    /**
     * Same flow as onLeftGesture, using sendRightKey, the KeyControl.Right capability and
     * TrackPadRightDialogListener.
     */
    @Override // gestures.GestureListenerBase
    public void onRightGesture() {
        if (AdState.connectedDevice != null) {
            ConnectableDevice connectableDevice = AdState.connectedDevice;
            boolean isConnected = false;
            if (connectableDevice != null && connectableDevice.isConnected()) {
                isConnected = true;
            }
            if (isConnected) {
                this.fragment.sendRightKey();
                return;
            }
        }
        if (RemoteControlFragment.connectionDialog != null) {
            DialogHelper dialogHelper = RemoteControlFragment.connectionDialog;
            FragmentActivity requireActivity = this.fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            String string = this.fragment.getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.st…ote_connection_issue_msg)");
            dialogHelper.showConnectionDialog(requireActivity, string, new TrackPadRightDialogListener(this.fragment));
        }
    }
}
