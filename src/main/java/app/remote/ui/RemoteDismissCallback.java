/*
 * Reconnect-dialog listener for RemoteActivity whose confirm action opens the activity's device
 * dialog. The dismiss action is empty, and the passed dialog is left for the caller to close.
 */
package app.remote.ui;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

import ui.dialogs.DialogHelper;

public final class RemoteDismissCallback implements DialogHelper.ReconnectDialogListener {

    public final RemoteActivity activity;

    public RemoteDismissCallback(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(@Nullable Dialog dialog) {
    }

    @Override
    public void onConfirmed(@Nullable Dialog dialog) {
        activity.showDeviceDialog();
    }
}
