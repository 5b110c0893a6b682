/*
 * A Wi-Fi prompt listener for the Roku remote screen. Each choice first dismisses the dialog, if
 * there is one. Cancel then retries the connection, while settings opens the system Wi-Fi
 * settings.
 */
package app.remote.ui;

import android.app.Dialog;

import ads.AppUtils;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;
import ui.dialogs.DialogHelper;

public final class RokuDialogCallback implements DialogHelper.WifiDialogListener {
    public final RokuIRRemoteActivity activity;

    public RokuDialogCallback(RokuIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        // The retry runs even when the dialog was null.
        activity.retryConnection();
    }

    @Override
    public void onOpenSettings(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
        AppUtils.openWifiSettings(activity);
    }
}
