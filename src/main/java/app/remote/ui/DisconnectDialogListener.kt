package app.remote.ui

import android.app.Dialog
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import ui.dialogs.DialogHelper

/**
 * Dialog callbacks that, like [ReconnectDialogListener], open the device
 * dialog of [RemoteActivity] on confirmation.
 */
class DisconnectDialogListener : DialogHelper.ReconnectDialogListener {

    /**
     * Throws if RemoteActivity.instance is null or another type. Dismissal below does nothing.
     */
    override fun onConfirmed(dialog: Dialog) {
        (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
    }

    override fun onDismissed(dialog: Dialog) {
    }
}
