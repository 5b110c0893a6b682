/*
 * Reconnect-dialog listener that TrackPadGestureListener uses for a downward swipe. Confirming
 * asks the fragment's RemoteActivity to show its device dialog, and dismissing does nothing.
 */
package app.remote.samsung;

import android.app.Dialog;

import ui.dialogs.DialogHelper;

public final class RetryDialogListenerB implements DialogHelper.ReconnectDialogListener {
    public final SamsungTvFragment fragment;

    public RetryDialogListenerB(SamsungTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override // ui.dialogs.DialogHelper.ReconnectDialogListener
    public void onDismissed(Dialog dialog) {
    }

    @Override // ui.dialogs.DialogHelper.ReconnectDialogListener
    public void onConfirmed(Dialog dialog) {
        // getMainActivity throws IllegalStateException if the fragment never went through
        // onAttach.
        this.fragment.getMainActivity().showDeviceDialog();
    }
}
