/*
 * Handles the Wi-Fi dialog buttons. Cancel dismisses the dialog; the settings button opens Wi-Fi
 * settings and leaves the dialog open.
 */
package com.dorvobex.universal.remotecontrol.activity

import ads.AppUtils
import android.app.Dialog
import ui.dialogs.DialogHelper

class WifiDialogCallback(private val activity: SearchDeviceActivity) : DialogHelper.WifiDialogListener {
    override fun onCancelled(dialog: Dialog) {
        dialog.dismiss()
    }

    override fun onOpenSettings(dialog: Dialog) {
        AppUtils.openWifiSettings(activity)
    }
}
