/*
 * Reconnect-dialog listener: confirming calls showDeviceDialog on the RemoteActivity instance, and
 * dismissing leaves everything unchanged.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.app.Dialog
import ui.dialogs.DialogHelper

class DisconnectDialogCallbackB : DialogHelper.ReconnectDialogListener {
    override fun onConfirmed(dialog: Dialog) {
        (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
    }

    override fun onDismissed(dialog: Dialog) {
        // No-op
    }
}
