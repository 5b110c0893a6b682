package com.dorvobex.universal.remotecontrol.activity

import android.view.View
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.app.MyApplication
import ads.AdManager
import ads.AdState
import ads.AppUtils
import java.util.Calendar

/**
 * After a rewarded ad, checks the network and the selected remote's connection state and
 * either performs the pending D-pad click or prompts the user to reconnect.
 *
 * Behavior:
 * - On reward earned:
 *    • Reset the launch counter and set the reward expiry to 30 minutes ahead.
 *    • Update the reward timer.
 * - On failure:
 *    • Reset the launch counter and clear the reward expiry.
 *    • Afterwards load a new rewarded ad.
 * - In both cases, without network a retry is scheduled; otherwise the target remote is
 *   resolved by course ID:
 *    • courseID == codeFive: requires AdState.deviceReady, else the selected device is connected.
 *    • courseID == codeSeven: requires AdState.remoteTv, else reconnect prompt.
 *    • else: requires a connected device, else reconnect prompt.
 */
class ConnectionCheckCallback(
    private val dialPad: RemoteActivity.DialPadDialogFragment,
    private val view: View
) : AdManager.AdHelper.RewardCallback {

    /**
     * Reward path: the launch counter is zeroed in memory and prefs, and the expiry is set 30
     * minutes ahead, e.g. earned at 10:00, expires 10:30.
     */
    override fun onEarned() {
        AdState.launchCount = 0
        MyApplication.getInstance()?.prefs?.launchCount = AdState.launchCount

        val expiry = Calendar.getInstance().apply { add(Calendar.MINUTE, 30) }
        MyApplication.getInstance()?.prefs?.rewardExpiry = expiry.timeInMillis

        // Update reward timer UI/state
        (RemoteActivity.instance as RemoteActivity).updateRewardTimer()

        // Requires RemoteActivity.instance to be a live RemoteActivity; the cast throws if it is
        // null or another type.
        val activity = RemoteActivity.instance as RemoteActivity

        // Without network the pending click is dropped and no dialog shows; scheduleRetry takes
        // over.
        if (!AppUtils.isNetworkConnected(activity)) {
            activity.scheduleRetry()
            return
        }

        // With no selected remote the ID is null; that reaches the default path only if neither
        // code is null.
        val currentCourseId = RemoteActivity.selectedRemote?.courseID

        // Remote that needs the device to be ready
        if (currentCourseId == AdState.codeFive) {
            if (!AdState.deviceReady) {
                activity.connectSelectedDevice()
                return
            }
            dialPad.handleDPadClick(view)
            return
        }

        // Remote driven through the Android TV remote
        if (currentCourseId == AdState.codeSeven) {
            if (AdState.remoteTv != null) {
                dialPad.handleDPadClick(view)
                return
            }

            RemoteActivity.dialogHelper?.showConnectionDialog(
                activity,
                dialPad.resources.getString(R.string.str_remote_connection_issue_msg),
                RetryDialogCallbackC()
            ) ?: return

            return
        }

        // Default path: a connected device is required
        val connected = AdState.connectedDevice?.isConnected == true
        // A null device counts as not connected and gets the reconnect dialog.
        if (connected) {
            dialPad.handleDPadClick(view)
        } else {
            RemoteActivity.dialogHelper?.showConnectionDialog(
                activity,
                dialPad.resources.getString(R.string.str_remote_connection_issue_msg),
                RetryDialogCallbackD()
            ) ?: return
        }
    }

    /**
     * Failure path: the counter is reset as in onEarned, but the reward timer is not updated.
     */
    override fun onFailed() {
        AdState.launchCount = 0
        MyApplication.getInstance()?.prefs?.launchCount = AdState.launchCount

        // Zero expiry means no reward window, unlike the 30 minutes set in onEarned.
        MyApplication.getInstance()?.prefs?.rewardExpiry = 0L
        val activity = RemoteActivity.instance as RemoteActivity

        // These branches fall through instead of returning, so the next rewarded ad is loaded with
        // or without network.
        if (!AppUtils.isNetworkConnected(activity)) {
            activity.scheduleRetry()
        } else {
            val currentCourseId = RemoteActivity.selectedRemote?.courseID

            if (currentCourseId == AdState.codeFive) {
                if (!AdState.deviceReady) {
                    activity.connectSelectedDevice()
                } else {
                    dialPad.handleDPadClick(view)
                }
            } else if (currentCourseId == AdState.codeSeven) {
                if (AdState.remoteTv != null) {
                    dialPad.handleDPadClick(view)
                } else {
                    RemoteActivity.dialogHelper?.showConnectionDialog(
                        activity,
                        dialPad.resources.getString(R.string.str_remote_connection_issue_msg),
                        RetryDialogCallbackA()
                    )
                }
            } else {
                val connected = AdState.connectedDevice?.isConnected == true
                if (connected) {
                    dialPad.handleDPadClick(view)
                } else {
                    RemoteActivity.dialogHelper?.showConnectionDialog(
                        activity,
                        dialPad.resources.getString(R.string.str_remote_connection_issue_msg),
                        RetryDialogCallbackB()
                    )
                }
            }
        }

        // Preload the next reward
        AdManager.helper.loadRewardedAd(RemoteActivity.instance as RemoteActivity)
    }

    /**
     * Dismissal leaves the counter and expiry untouched; only onEarned and onFailed change them.
     */
    override fun onDismissed() {
        // No-op
    }
}
