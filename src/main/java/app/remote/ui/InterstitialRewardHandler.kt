/*
 * Decides what happens after an interstitial ad closes. With no network it asks RemoteActivity to
 * retry. Otherwise it picks a path from the selected remote's courseID and then sends the pending
 * key, starts a connection, or shows a connection-issue dialog. Connection state is read from
 * shared statics in AdState and RemoteActivity, so the result depends on what other screens last
 * stored there.
 */
package app.remote.ui

import android.app.Dialog
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import ads.AdManager
import ads.AdManager.AdHelper
import ads.AdState
import ads.AppUtils
import ui.dialogs.DialogHelper.ReconnectDialogListener

class InterstitialRewardHandler(
    val activity: RemoteActivity,
    val rewardId: Int
) : AdHelper.Callback {

    override fun onClosed() {
        if (!AppUtils.isNetworkConnected(activity)) {
            activity.scheduleRetry()
        } else {
            // A null selectedRemote makes both flags false, so it falls into the first branch
            // below.
            val remotePackage = RemoteActivity.selectedRemote
            val isFireTv = remotePackage?.courseID == AdState.codeFive
            val isAndroidTv = remotePackage?.courseID == AdState.codeSeven

            when {
                !isFireTv && !isAndroidTv -> {
                    val connected = AdState.connectedDevice
                    // Sends the key when no device is recorded at all, or when the recorded one
                    // reports connected; only a recorded but disconnected device leads to the
                    // dialog.
                    if (connected == null || connected.isConnected) {
                        activity.dispatchKey(rewardId, "get Reward")
                    } else {
                        val helper = RemoteActivity.dialogHelper
                        // With no dialogHelper, nothing is shown and the key is not sent.
                        if (helper != null) {
                            helper.showConnectionDialog(
                                activity,
                                activity.resources.getString(R.string.str_remote_connection_issue_msg),
                                InterstitialActivityRestart(activity)
                            )
                        }
                    }
                }
                isFireTv -> {
                    if (AdState.deviceReady) {
                        activity.dispatchKey(rewardId, "from interstitial")
                    } else {
                        activity.connectSelectedDevice()
                    }
                }
                isAndroidTv -> {
                    if (AdState.remoteTv != null) {
                        activity.dispatchKey(rewardId, "from interstitial")
                    } else {
                        val helper = RemoteActivity.dialogHelper
                        if (helper != null) {
                            helper.showConnectionDialog(
                                activity,
                                activity.resources.getString(R.string.str_remote_connection_issue_msg),
                                InterstitialStaticRestart()
                            )
                        }
                    }
                }
            }
        }

        // Runs on every path, the offline one included, so a rewarded ad is requested after each
        // close.
        AdManager.helper.loadRewardedAd(activity)
    }

    /**
     * Reopens the device picker on the activity captured at construction when the user confirms.
     */
    class InterstitialActivityRestart(
        val activity: RemoteActivity
    ) : ReconnectDialogListener {
        override fun onConfirmed(dialog: Dialog) {
            activity.showDeviceDialog()
        }

        override fun onDismissed(dialog: Dialog) {}
    }

    class InterstitialStaticRestart : ReconnectDialogListener {
        /**
         * Reaches the activity through RemoteActivity.instance at confirm time; the cast needs
         * that static to hold a RemoteActivity then.
         */
        override fun onConfirmed(dialog: Dialog) {
            (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
        }

        override fun onDismissed(dialog: Dialog) {}
    }
}
