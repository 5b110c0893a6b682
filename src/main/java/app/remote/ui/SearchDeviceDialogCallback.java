/*
 * Wi-Fi dialog listener for SearchDeviceActivity that dismisses the dialog in both cases.
 * Cancelling then calls scheduleSearch on the activity, and opening settings sends the user to the
 * system Wi-Fi settings.
 */
package app.remote.ui;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;

import ads.AppUtils;
import ui.dialogs.DialogHelper;

public final class SearchDeviceDialogCallback implements DialogHelper.WifiDialogListener {

    public final SearchDeviceActivity activity;

    public SearchDeviceDialogCallback(SearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(@Nullable Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs even when the dialog is null, so every cancel schedules a search.
        activity.scheduleSearch();
    }

    @Override
    public void onOpenSettings(@Nullable Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AppUtils.openWifiSettings(activity);
    }
}
