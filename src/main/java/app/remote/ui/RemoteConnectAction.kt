/*
 * Handles an interstitial ad closing: it resets the stored last-ad time, then schedules a retry
 * when offline or, depending on the selected remote's courseID, connects, sends the pending
 * requestCode or shows a connection-issue dialog. Both dialog listeners call showDeviceDialog on
 * confirm and ignore dismissal.
 */
package app.remote.ui

import android.app.Dialog
import ads.AdManager
import ads.AdState
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import ui.dialogs.DialogHelper

/**
 * Ad dismissal callback that reconnects and dispatches the pending key press.
 */
class RemoteConnectAction(
    val activity: RemoteActivity,
    val requestCode: Int,
) : AdManager.AdHelper.Callback {

    override fun onClosed() {
        // The reset comes before the network check, so it happens on every path, offline included.
        MyApplication.getApp()?.getPrefs()?.setLastAdTime(0L)
        if (!AppUtils.isNetworkConnected(activity)) {
            activity.scheduleRetry()
        } else {
            val remoteCode = RemoteActivity.selectedRemote?.courseID
            // When a codeFive device is not ready, connecting replaces the key press, so
            // requestCode is not dispatched on that path.
            if (remoteCode == AdState.codeFive) {
                if (!AdState.deviceReady) {
                    activity.connectSelectedDevice()
                } else {
                    activity.dispatchKey(requestCode, "from interstitial")
                }
            } else if (remoteCode == AdState.codeSeven) {
                // codeSeven sends the key only once AdState.remoteTv exists; otherwise the
                // connection dialog is shown.
                if (AdState.remoteTv != null) {
                    activity.dispatchKey(requestCode, "from interstital")
                } else {
                    RemoteActivity.dialogHelper?.showConnectionDialog(
                        activity,
                        activity.resources.getString(R.string.str_remote_connection_issue_msg),
                        ReconnectDialogListener(),
                    )
                }
            } else {
                val device = AdState.connectedDevice
                // Any other courseID needs a connected AdState.connectedDevice; a null device, or
                // one that is not connected, leads to the dialog below.
                if (device != null && device.isConnected) {
                    activity.dispatchKey(requestCode, "from interstitial")
                    AdManager.helper.loadInterstitialAd(activity)
                    // Returning skips the call at the end, so loadInterstitialAd is called here first;
                    // every path calls it exactly once.
                    return
                }
                RemoteActivity.dialogHelper?.showConnectionDialog(
                    activity,
                    activity.resources.getString(R.string.str_remote_connection_issue_msg),
                    ConnectFailedDialogListener(activity),
                )
            }
        }
        AdManager.helper.loadInterstitialAd(activity)
    }

    private class ReconnectDialogListener : DialogHelper.ReconnectDialogListener {
        /**
         * Reaches the activity through RemoteActivity.instance instead of a held reference; the
         * cast throws if that is null or another type.
         */
        override fun onConfirmed(dialog: Dialog) {
            (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
        }

        override fun onDismissed(dialog: Dialog) {}
    }

    private class ConnectFailedDialogListener(
        private val activity: RemoteActivity,
    ) : DialogHelper.ReconnectDialogListener {
        override fun onDismissed(dialog: Dialog) {}

        override fun onConfirmed(dialog: Dialog) {
            activity.showDeviceDialog()
        }
    }
}
