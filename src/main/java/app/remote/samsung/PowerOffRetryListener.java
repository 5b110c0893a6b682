package app.remote.samsung;

import android.app.Dialog;

import ads.AppUtils;
import ui.dialogs.DialogHelper;

/**
 * The Wi-Fi dialog shown when power is pressed without a network: cancel closes it, settings opens the Wi-Fi settings.
 */
public final class PowerOffRetryListener implements DialogHelper.WifiDialogListener {
    public final SamsungTvFragment fragment;

    public PowerOffRetryListener(SamsungTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelled(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onOpenSettings(Dialog dialog) {
        // The dialog is closed before the settings screen opens, so it is gone on return.
        dialog.dismiss();
        // requireActivity throws IllegalStateException if the fragment is detached.
        AppUtils.openWifiSettings(fragment.requireActivity());
    }
}
