package com.dorvobex.universal.remotecontrol.activity

import android.app.Dialog
import ui.dialogs.DialogHelper

/**
 * Reconnect dialog callback.
 *
 * Tries to re-establish the remote connection by showing the device-selection flow.
 */
class RetryDialogCallbackC : DialogHelper.ReconnectDialogListener {
    /**
     * Used by ConnectionCheckCallback.onEarned when the course needs the Android TV remote and
     * none is set.
     */
    override fun onConfirmed(dialog: Dialog) {
        (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
    }

    override fun onDismissed(dialog: Dialog) {
        // No-op
    }
}
