/*
 * Wi-Fi dialog listener for SearchDeviceActivity with the same behaviour on both paths. Cancel
 * closes a non-null dialog, and open-settings goes to the system Wi-Fi settings while leaving the
 * dialog as it is.
 */
package app.remote.ui;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

import ads.AppUtils;
import ui.dialogs.DialogHelper;

public final class SearchDeviceConfirmCallback implements DialogHelper.WifiDialogListener {

    public final SearchDeviceActivity activity;

    public SearchDeviceConfirmCallback(SearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(@Nullable Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onOpenSettings(@Nullable Dialog dialog) {
        AppUtils.openWifiSettings(activity);
    }
}
