package com.dorvobex.universal.remotecontrol.activity

import android.app.Dialog
import ui.dialogs.DialogHelper

/**
 * Reconnect dialog callback - on confirm, shows the device-selection flow.
 */
class DialogCallbackG : DialogHelper.ReconnectDialogListener {
    /**
     * The cast throws unless RemoteActivity.instance holds a RemoteActivity when the user
     * confirms.
     */
    override fun onConfirmed(dialog: Dialog) {
        (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
    }

    override fun onDismissed(dialog: Dialog) {
        // No-op
    }
}
