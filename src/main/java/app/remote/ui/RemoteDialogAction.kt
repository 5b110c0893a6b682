/*
 * Turns acceptance of the reward dialog into a rewarded ad, then routes the user either to sending
 * a key or to reconnecting. onAccepted asks AdManager.helper to show the ad with a
 * RewardAdCallback that carries the same activity and requestCode. When the ad is earned or fails,
 * the callback resets the stored launch count and sets a reward expiry. If the network is up, it
 * then picks a path from the selected remote's courseID and the shared AdState connection fields.
 * With no usable connection it opens a connection dialog whose confirm button reopens the device
 * picker through showDeviceDialog.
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
import java.util.Calendar

/**
 * Implements AcceptDialogListener, the listener type showRewardDialog takes; requestCode is only
 * carried through to dispatchKey in the callback.
 */
class RemoteDialogAction(
    val activity: RemoteActivity,
    val requestCode: Int
) : DialogHelper.AcceptDialogListener {

    override fun onAccepted(dialog: Dialog) {
        AdManager.helper.showRewardedAd(activity, RewardAdCallback(activity, requestCode))
    }

    class RewardAdCallback(
        val activity: RemoteActivity,
        val requestCode: Int
    ) : AdManager.AdHelper.RewardCallback {

        /**
         * Closing the ad without a result does nothing; only onFailed and onEarned reset counters
         * and route the key.
         */
        override fun onDismissed() {}

        override fun onFailed() {
            // The value in AdState and the one in prefs are set together so both hold zero.
            AdState.launchCount = 0
            MyApplication.getApp()?.prefs?.setLaunchCount(AdState.launchCount)

            // An expiry of 0 clears the reward window, unlike onEarned, which stores a time 30
            // minutes ahead.
            MyApplication.getApp()?.prefs?.setRewardExpiry(0)

            // Without a network no key is sent and no dialog is shown; scheduleRetry runs instead,
            // and the ad is still reloaded after the if chain.
            if (!AppUtils.isNetworkConnected(activity)) {
                activity.scheduleRetry()
            } else {
                val remote = RemoteActivity.selectedRemote
                // Routing order: codeFive remotes depend on deviceReady, codeSeven remotes on
                // remoteTv, and every other remote on connectedDevice.isConnected.
                if (remote?.courseID == AdState.codeFive) {
                    // If the device is not ready yet, connecting replaces sending the key.
                    if (!AdState.deviceReady) {
                        activity.connectSelectedDevice()
                    } else {
                        activity.dispatchKey(requestCode, "from interstitial")
                    }
                } else if (RemoteActivity.selectedRemote?.courseID == AdState.codeSeven) {
                    if (AdState.remoteTv != null) {
                        activity.dispatchKey(requestCode, "from interstital")
                    } else {
                        // Confirming this dialog opens the device dialog on
                        // RemoteActivity.instance rather than on the captured activity.
                        RemoteActivity.dialogHelper?.showConnectionDialog(
                            activity,
                            activity.resources.getString(R.string.str_remote_connection_issue_msg),
                            HomeRedirectCallback()
                        )
                    }
                } else if (AdState.connectedDevice?.isConnected == true) {
                    activity.dispatchKey(requestCode, " failed reward")
                    AdManager.helper.loadRewardedAd(activity)
                    // This path reloads the ad itself and returns early, which skips the reload
                    // after the if chain, so the ad is loaded only once.
                    return
                } else {
                    // RetryConnectionCallback reopens the device picker on the same activity that
                    // ran the ad.
                    RemoteActivity.dialogHelper?.showConnectionDialog(
                        activity,
                        activity.resources.getString(R.string.str_remote_connection_issue_msg),
                        RetryConnectionCallback(activity)
                    )
                }
            }

            // Reload rewarded ad
            AdManager.helper.loadRewardedAd(activity)
        }

        /**
         * Uses the same routing as onFailed, but a reward window is opened first and the ad is not
         * reloaded here.
         */
        override fun onEarned() {
            AdState.launchCount = 0
            MyApplication.getApp()?.prefs?.setLaunchCount(AdState.launchCount)

            // SAVE REWARD EXPIRY TIME HERE
            val calendar = Calendar.getInstance()
            // Example: if timeInMillis is T now, the stored expiry is T + 1,800,000 ms.
            calendar.add(Calendar.MINUTE, 30)

            MyApplication.getApp()?.prefs?.setRewardExpiry(calendar.timeInMillis)

            // updateRewardTimer runs only after the new expiry has been written to prefs.
            activity.updateRewardTimer()

            if (!AppUtils.isNetworkConnected(activity)) {
                activity.scheduleRetry()
            } else {
                val remote = RemoteActivity.selectedRemote
                if (remote?.courseID == AdState.codeFive) {
                    if (!AdState.deviceReady) {
                        activity.connectSelectedDevice()
                    } else {
                        activity.dispatchKey(requestCode, "from interstitial")
                    }
                } else if (RemoteActivity.selectedRemote?.courseID == AdState.codeSeven) {
                    if (AdState.remoteTv != null) {
                        activity.dispatchKey(requestCode, " from interstitial")
                    } else {
                        RemoteActivity.dialogHelper?.showConnectionDialog(
                            activity,
                            activity.resources.getString(R.string.str_remote_connection_issue_msg),
                            ExitHomeCallback()
                        )
                    }
                } else if (AdState.connectedDevice?.isConnected == true) {
                    activity.dispatchKey(requestCode, "get Reward")
                } else {
                    RemoteActivity.dialogHelper?.showConnectionDialog(
                        activity,
                        activity.resources.getString(R.string.str_remote_connection_issue_msg),
                        ReconnectCallback(activity)
                    )
                }
            }
        }

        /**
         * Confirm casts RemoteActivity.instance and opens the device dialog there; the cast throws
         * if instance is null or not a RemoteActivity. Dismiss does nothing.
         */
        class HomeRedirectCallback : DialogHelper.ReconnectDialogListener {
            override fun onDismissed(dialog: Dialog) {
            }

            override fun onConfirmed(dialog: Dialog) {
                (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
            }
        }

        /**
         * Holds the activity, so confirm opens the device dialog on the activity that showed the
         * ad.
         */
        class RetryConnectionCallback(
            val activity: RemoteActivity
        ) : DialogHelper.ReconnectDialogListener {
            override fun onDismissed(dialog: Dialog) {
            }

            override fun onConfirmed(dialog: Dialog) {
                activity.showDeviceDialog()
            }
        }

        /**
         * Behaves like HomeRedirectCallback: dismiss does nothing and confirm opens the device
         * dialog on RemoteActivity.instance.
         */
        class ExitHomeCallback : DialogHelper.ReconnectDialogListener {
            override fun onDismissed(dialog: Dialog) { }

            override fun onConfirmed(dialog: Dialog) {
                (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
            }
        }

        /**
         * Like RetryConnectionCallback, it calls showDeviceDialog on the activity it was built
         * with, and dismiss does nothing.
         */
        class ReconnectCallback(
            val activity: RemoteActivity
        ) : DialogHelper.ReconnectDialogListener {
            override fun onDismissed(dialog: Dialog) {}

            override fun onConfirmed(dialog: Dialog) {
                activity.showDeviceDialog()
            }
        }
    }
}
