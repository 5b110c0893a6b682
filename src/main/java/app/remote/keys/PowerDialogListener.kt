package app.remote.keys

import android.app.Dialog
import ads.AppUtils
import ui.dialogs.DialogHelper

/**
 * The Wi-Fi dialog shown when power is pressed without a network: cancel closes it, settings opens the Wi-Fi settings.
 */
class PowerDialogListener(private val fragment: AndroidTvFragment) : DialogHelper.WifiDialogListener {
    override fun onCancelled(dialog: Dialog) {
        dialog.dismiss()
    }

    /**
     * The dialog is closed first, so it is not still open when the user returns.
     */
    override fun onOpenSettings(dialog: Dialog) {
        dialog.dismiss()
        // requireActivity throws if the fragment is no longer attached.
        AppUtils.openWifiSettings(fragment.requireActivity())
    }
}
