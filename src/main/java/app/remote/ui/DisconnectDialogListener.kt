package app.remote.ui

import android.app.Dialog
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import ui.dialogs.DialogHelper

/**
 * Dialog callbacks that, like [ReconnectDialogListener], open the device
 * dialog of [RemoteActivity] on confirmation.
 */
class DisconnectDialogListener : DialogHelper.DialogActionListener {

    override fun onConfirmed(dialog: Dialog) {
        (RemoteActivity.mContext as RemoteActivity).showDeviceDialog()
    }

    override fun onDismissed(dialog: Dialog) {
    }
}
