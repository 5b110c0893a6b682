/*
 * Reconnect-dialog callbacks for an up swipe made while no device is connected: confirming asks
 * the fragment's RemoteActivity to show its device dialog so the user can reconnect, and
 * dismissing changes nothing.
 */
package app.remote.ui3;

import android.app.Dialog;

import ui.dialogs.DialogHelper;

public final class TrackPadUpDialogListener implements DialogHelper.ReconnectDialogListener {

    public final RemoteControlFragment fragment;

    public TrackPadUpDialogListener(RemoteControlFragment remoteControlFragment) {
        this.fragment = remoteControlFragment;
    }

    @Override // ui.dialogs.DialogHelper.ReconnectDialogListener
    public void onConfirmed(Dialog dialog) {
        this.fragment.getMainActivity().showDeviceDialog();
    }

    @Override // ui.dialogs.DialogHelper.ReconnectDialogListener
    public void onDismissed(Dialog dialog) {
    }
}
