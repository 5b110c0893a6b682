/*
 * Handles the two choices of the Wi-Fi dialog shown by AppleIRRemoteActivity. Cancelling closes
 * the dialog and asks the activity to restart after a delay. Opening settings closes the dialog
 * and sends the user to the system Wi-Fi settings.
 */
package app.remote.ui;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dorvobex.universal.remotecontrol.activity.AppleIRRemoteActivity;

import ads.AppUtils;
import ui.dialogs.DialogHelper;

public final class AppleIRDialogCallback implements DialogHelper.WifiDialogListener {

    public final AppleIRRemoteActivity activity;

    public AppleIRDialogCallback(AppleIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(@Nullable Dialog dialog) {
        // The dialog may be null, so the dismissal is guarded, while the follow-up action runs in
        // either case.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.restartAfterDelay();
    }

    @Override
    public void onOpenSettings(@Nullable Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AppUtils.openWifiSettings(activity);
    }
}
