/*
 * Listens to the reconnect dialog for RemoteActivity. Confirming asks the activity to show its
 * device dialog, while dismissing does nothing. Neither method closes the dialog that is passed
 * in.
 */
package app.remote.ui;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

import ui.dialogs.DialogHelper;

public final class RemoteDialogCallback implements DialogHelper.ReconnectDialogListener {

    public final RemoteActivity activity;

    public RemoteDialogCallback(RemoteActivity activity) {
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
