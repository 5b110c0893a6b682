/*
 * A Wi-Fi prompt listener for the Roku list screen. Cancel only dismisses the dialog and starts no
 * retry. Settings opens the system Wi-Fi settings without dismissing the dialog.
 */
package app.remote.ui;

import android.app.Dialog;

import ads.AppUtils;
import com.dorvobex.universal.remotecontrol.activity.RokuListScreenActivity;
import ui.dialogs.DialogHelper;

public final class RokuListDialogCallback implements DialogHelper.WifiDialogListener {
    public final RokuListScreenActivity activity;

    public RokuListDialogCallback(RokuListScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public void onOpenSettings(Dialog dialog) {
        // Unlike onCancelled, this path does not dismiss the dialog.
        AppUtils.openWifiSettings(activity);
    }
}
