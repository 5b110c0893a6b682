/*
 * A Wi-Fi prompt listener for the remote screen. Cancelling dismisses the dialog and asks the
 * screen to schedule a retry. Choosing settings dismisses it and opens the system Wi-Fi settings.
 */
package app.remote.ui;

import android.app.Dialog;

import ads.AppUtils;
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;
import ui.dialogs.DialogHelper;

public final class RemoteDialogCallback2 implements DialogHelper.WifiDialogListener {
    public final RemoteActivity activity;
    public RemoteDialogCallback2(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        // A null dialog is skipped, so the retry still runs.
        if (dialog != null) dialog.dismiss();
        activity.scheduleRetry();
    }

    @Override
    public void onOpenSettings(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        AppUtils.openWifiSettings(activity);
    }
}
