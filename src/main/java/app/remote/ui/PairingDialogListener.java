/*
 * Reacts to the Wi-Fi prompt shown from RemoteListScreenActivity. Opening settings hands off to
 * the system Wi-Fi screen and leaves the dialog open, while cancelling dismisses the dialog if one
 * was passed.
 */
package app.remote.ui;

import android.app.Dialog;

import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;

import ads.AppUtils;
import ui.dialogs.DialogHelper;

public final class PairingDialogListener implements DialogHelper.WifiDialogListener {
    private final RemoteListScreenActivity activity;

    public PairingDialogListener(RemoteListScreenActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onOpenSettings(Dialog dialog) {
        AppUtils.openWifiSettings(activity);
    }

    @Override
    public void onCancelled(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
