/*
 * Runs the rewarded-ad flow that starts when a confirmation dialog is accepted. Accepting shows a
 * rewarded ad, and the ad's callbacks then send the rewarded key, reconnect, retry later, or show
 * a connection-issue dialog. onEarned and onFailed apply the same three-way split on the selected
 * remote's courseID and the connection statics in AdState. They reach RemoteActivity.dispatchKey
 * only when the matching device check passes. Only onFailed requests a fresh rewarded ad
 * afterwards.
 */
package app.remote.ui

import android.app.Dialog
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import ads.AdManager
import ads.AdManager.AdHelper
import ads.AdState
import ads.AppUtils
import ui.dialogs.DialogHelper.AcceptDialogListener
import ui.dialogs.DialogHelper.ReconnectDialogListener

class RewardDialogHandler(
    val activity: RemoteActivity,
    val rewardId: Int
) : AcceptDialogListener {

    override fun onAccepted(dialog: Dialog) {
        // A new RewardGrantCallback is built for each acceptance and carries the activity and
        // rewardId, so the callback can send that key later.
        AdManager.helper.showRewardedAd(
            activity,
            RewardGrantCallback(activity, rewardId)
        )
    }

    class RewardGrantCallback(
        val activity: RemoteActivity,
        val rewardId: Int
    ) : AdHelper.RewardCallback {

        /**
         * Dismissal takes no action: no key is sent and no ad is requested from this path.
         */
        override fun onDismissed() {}

        /**
         * Uses early returns. Each failed check returns, so reaching the final dispatchKey means
         * the network is up and the branch for the remote type found a usable connection. Example:
         * a courseID equal to AdState.codeFive with deviceReady false calls connectSelectedDevice
         * and sends nothing.
         */
        override fun onEarned() {
            if (!AppUtils.isNetworkConnected(activity)) {
                activity.scheduleRetry()
                return
            }

            val remotePackage = RemoteActivity.selectedRemote
            val isFireTv = remotePackage?.courseID == AdState.codeFive
            val isAndroidTv = remotePackage?.courseID == AdState.codeSeven

            when {
                !isFireTv && !isAndroidTv -> {
                    val connected = AdState.connectedDevice
                    // A null connectedDevice counts as usable and falls through to the dispatch;
                    // only a recorded, disconnected device shows the dialog.
                    if (connected != null && !connected.isConnected) {
                        // With no dialogHelper, the method returns without a dialog or a key.
                        val helper = RemoteActivity.dialogHelper ?: return
                        helper.showConnectionDialog(
                            activity,
                            activity.resources.getString(R.string.str_remote_connection_issue_msg),
                            ActivityRestartCallback(activity)
                        )
                        return
                    }
                }
                isFireTv -> {
                    if (!AdState.deviceReady) {
                        activity.connectSelectedDevice()
                        return
                    }
                }
                isAndroidTv -> {
                    if (AdState.remoteTv == null) {
                        val helper = RemoteActivity.dialogHelper ?: return
                        helper.showConnectionDialog(
                            activity,
                            activity.resources.getString(R.string.str_remote_connection_issue_msg),
                            StaticRestartCallback()
                        )
                        return
                    }
                }
            }

            activity.dispatchKey(rewardId, "get Reward")
        }

        /**
         * A failed reward still sends the key when the device check passes. The checks match
         * onEarned but use if/else, and each branch passes its own label to dispatchKey.
         */
        override fun onFailed() {
            if (!AppUtils.isNetworkConnected(activity)) {
                activity.scheduleRetry()
            } else {
                val remotePackage = RemoteActivity.selectedRemote
                val isFireTv = remotePackage?.courseID == AdState.codeFive
                val isAndroidTv = remotePackage?.courseID == AdState.codeSeven

                when {
                    !isFireTv && !isAndroidTv -> {
                        val connected = AdState.connectedDevice
                        if (connected != null && !connected.isConnected) {
                            val helper = RemoteActivity.dialogHelper
                            if (helper != null) {
                                helper.showConnectionDialog(
                                    activity,
                                    activity.resources.getString(R.string.str_remote_connection_issue_msg),
                                    ActivityRestartListener(activity)
                                )
                            }
                        } else {
                            activity.dispatchKey(rewardId, "get Reward")
                        }
                    }
                    isFireTv -> {
                        if (AdState.deviceReady) {
                            activity.dispatchKey(rewardId, " failed reward")
                        } else {
                            activity.connectSelectedDevice()
                        }
                    }
                    isAndroidTv -> {
                        if (AdState.remoteTv != null) {
                            activity.dispatchKey(rewardId, "failed Reward")
                        } else {
                            val helper = RemoteActivity.dialogHelper
                            if (helper != null) {
                                helper.showConnectionDialog(
                                    activity,
                                    activity.resources.getString(R.string.str_remote_connection_issue_msg),
                                    StaticRestartListener()
                                )
                            }
                        }
                    }
                }
            }

            // Reached on every path of onFailed, offline included, so another rewarded ad is
            // requested after each failure.
            AdManager.helper.loadRewardedAd(activity)
        }

        /**
         * Reopens the device dialog on the activity captured at construction when the user
         * confirms.
         */
        class ActivityRestartCallback(
            val activity: RemoteActivity
        ) : ReconnectDialogListener {
            override fun onConfirmed(dialog: Dialog) {
                activity.showDeviceDialog()
            }

            override fun onDismissed(dialog: Dialog) {}
        }

        /**
         * Looks the activity up through RemoteActivity.instance at confirm time; the cast needs
         * that static to hold a RemoteActivity then.
         */
        class StaticRestartCallback : ReconnectDialogListener {
            override fun onConfirmed(dialog: Dialog) {
                (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
            }

            override fun onDismissed(dialog: Dialog) {}
        }

        /**
         * Used by onFailed; it behaves like ActivityRestartCallback.
         */
        class ActivityRestartListener(
            val activity: RemoteActivity
        ) : ReconnectDialogListener {
            override fun onConfirmed(dialog: Dialog) {
                activity.showDeviceDialog()
            }

            override fun onDismissed(dialog: Dialog) {}
        }

        /**
         * Used by onFailed; it behaves like StaticRestartCallback, cast included.
         */
        class StaticRestartListener : ReconnectDialogListener {
            override fun onConfirmed(dialog: Dialog) {
                (RemoteActivity.instance as RemoteActivity).showDeviceDialog()
            }

            override fun onDismissed(dialog: Dialog) {}
        }
    }
}
