/*
 * One class implements the device-list, remote-list and reward listener interfaces, and each
 * constructor records a kind code plus a target that the handler casts back to its type. Kind 0
 * handles a device picked in RemoteActivity's device dialog, and kind 3 handles a UPnP device
 * picked in SearchDeviceActivity. Kinds 1 and 2 route a chosen remote model from
 * RemoteListScreenActivity or RokuListScreenActivity, and kind 4 forwards an earned reward. Only
 * onRemoteModelClicked checks kind, so every other handler must be invoked on an instance built
 * for it. State is shared through AdState, the app prefs and DialogHelper.currentDialog.
 */
package app.remote.ui

import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.pelvilia.device.ConnectableDevice
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.gson.Gson
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity
import com.dorvobex.universal.remotecontrol.activity.RokuListScreenActivity
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import ads.AdManager
import ads.AdState
import ads.AppUtils
import ui.dialogs.DialogHelper
import app.ui.DeviceListAdapter
import app.ui.RemoteListAdapter

/** Callback listeners for device, remote model and reward events, selected by [kind]. */
class DeviceCallbacks private constructor(val kind: Int, val target: Any?) :
    DeviceListAdapter.OnDeviceClickListener,
    RemoteListAdapter.Callbacks,
    RemoteListAdapter.OnRemoteModelClickListener,
    OnUserEarnedRewardListener {

    /**
     * The kind-0 target is used by onDeviceClick, which casts without checking kind.
     */
    constructor(target: RemoteActivity.DeviceDialogFragment) : this(0, target)

    override fun onDeviceClick(connectableDevice: ConnectableDevice, i: Int) {
        val fragment = target as RemoteActivity.DeviceDialogFragment
        // The dialog closes first, then any connected device in AdState is disconnected before
        // RemoteActivity applies the newly chosen one.
        fragment.dialog?.dismiss()
        val current = AdState.connectedDevice
        if (current != null && current.isConnected) {
            AdState.connectedDevice?.disconnect()
        }
        (RemoteActivity.instance as RemoteActivity).applyDeviceType(connectableDevice)
    }

    constructor(target: SearchDeviceActivity) : this(3, target)

    override fun onUpnpDeviceClicked(device: UPnPDevice, i: Int) {
        val activity = target as SearchDeviceActivity
        // Network is checked on the static activityContext rather than the target. When offline,
        // the search is rescheduled and nothing is saved or opened.
        if (!AppUtils.isNetworkConnected(SearchDeviceActivity.activityContext)) {
            (SearchDeviceActivity.activityContext as SearchDeviceActivity).scheduleSearch()
            return
        }
        // This is true when the clicked host equals a non-empty AdState.pendingName, meaning this
        // device is already the pending one.
        val device2 = AdState.pendingName.length > 0 && AdState.pendingName == device.hostAddress
        // Keeps the first half of the friendly name, rounding down, so "Living" (6 characters)
        // gives "Liv" and "TV1" gives "T".
        activity.lastIp = device.friendlyName.substring(0, device.friendlyName.length / 2)
        if (device2) {
            // For the already-pending device, the JSON is re-saved, a toast is shown, and the flow
            // falls through to open the remote.
            val json = Gson().toJson(device)
            MyApplication.getApp()?.prefs?.deviceJson = json
            SearchDeviceActivity.activityContext?.resources?.getString(R.string.str_device_already_connected)
                ?.let { SearchDeviceActivity.showSuccessToast(it) }
        } else {

            val str = MyApplication.getApp()?.prefs?.deviceJson
            Log.e(
                "SearchDeviceActivity",
                "onClicked.....already paired device: $str"
            )

            // A device counts as previously paired only when the stored JSON is non-empty and its
            // parsed hostAddress equals the clicked one.
            val isDeviceExist =
                MyApplication.getApp()?.prefs?.deviceJson?.isNotEmpty() == true
                    && Gson().fromJson(MyApplication.getApp()?.prefs?.deviceJson, UPnPDevice::class.java)?.hostAddress == device.hostAddress


            if (!isDeviceExist) {
                // For an unpaired device, pairing runs on the thread pool and the method returns,
                // so this path does not call openRemoteActivity itself.
                PairingRequestTask3(
                    activity,
                    device
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                return
            } else {
                // For a previously paired device, the JSON is saved, the host is made pending,
                // pairingState is set to 3 and deviceReady to true, all before the remote screen
                // opens.
                val json2 = Gson().toJson(device)
                MyApplication.getApp()?.prefs?.deviceJson = json2
                AdState.instance.setPendingName(device.hostAddress)
                activity.resources?.getString(R.string.str_device_connected_successfully)
                    ?.let {
                        SearchDeviceActivity.showSuccessToast(it)
                    }
                MyApplication.getApp()?.prefs?.pairingState = 3
                AdState.deviceReady = true
            }
        }
        // Both the already-pending path and the previously-paired path reach this call.
        SearchDeviceActivity.openRemoteActivity()
    }

    constructor(target: RemoteListScreenActivity) : this(1, target)

    constructor(target: RokuListScreenActivity) : this(2, target)

    override fun onRemoteModelClicked(i: Int, remoteDetailModal: RemoteDetailModal) {
        when (kind) {
            1 -> {
                val activity = target as RemoteListScreenActivity
                // Model names are compared with localized strings, so matching follows the current
                // resource locale.
                if (remoteDetailModal.courseName.toString() == activity.getString(R.string.str_menu_roku)) {
                    activity.startActivity(Intent(activity, RokuListScreenActivity::class.java))
                } else if (remoteDetailModal.courseName.toString() == activity.getString(R.string.str_xbox_ir) || remoteDetailModal.courseName.toString() == activity.getString(
                        R.string.str_roku_ir
                    ) ||
                    remoteDetailModal.courseName.toString() == activity.getString(R.string.str_apple_ir)
                ) {
                    // Only one dialog reference is shared, so any dialog still showing is
                    // dismissed before it is replaced.
                    if (DialogHelper.currentDialog != null && DialogHelper.currentDialog!!
                            .isShowing
                    ) {
                        DialogHelper.currentDialog?.dismiss()
                    }
                    val context = activity.mContext
                    // The dialog is built on mContext, and a null context leaves currentDialog
                    // null.
                    DialogHelper.currentDialog =
                        if (context == null) null else Dialog(
                            context,
                            R.style.ThemeDialog
                        )
                    DialogHelper.currentDialog?.setContentView(R.layout.dialog_infrared_)
                    DialogHelper.currentDialog?.setCancelable(false)
                    val autoButton = DialogHelper.currentDialog?.findViewById<View>(R.id.btnYes) as FrameLayout
                    val manualButton = DialogHelper.currentDialog?.findViewById<View>(R.id.btnNo) as FrameLayout
                    // Manual starts selected. Both touch listeners get the same button pair and
                    // differ only in the index, 0 or 1.
                    manualButton.isSelected = true
                    autoButton.isSelected = false
                    autoButton.setOnTouchListener(YesNoTouchListener(autoButton, manualButton, 0))
                    manualButton.setOnTouchListener(YesNoTouchListener(autoButton, manualButton, 1))
                    autoButton.setOnClickListener(
                        DialogClickListener(autoButton, manualButton, activity, remoteDetailModal)
                    )
                    manualButton.setOnClickListener(OptionClickListener(manualButton, autoButton))
                    // The value -1 is MATCH_PARENT for both width and height, so the dialog fills
                    // the window.
                    DialogHelper.currentDialog?.window?.setLayout(-1, -1)
                    DialogHelper.currentDialog?.show()
                } else if (!AppUtils.isNetworkConnected(activity.mContext)) {
                    // When offline, the Wi-Fi dialog is shown instead of opening device search.
                    activity.customDialog?.showWifiDisconnectedDialog(activity, PairingDialogListener(activity))
                } else {
                    // Every other model goes to device search, passed under the extra key
                    // REMOTE_MODEL_KEY.
                    val intent = Intent(activity, SearchDeviceActivity::class.java)
                    intent.putExtra("REMOTE_MODEL_KEY", remoteDetailModal)
                    activity.startActivity(intent)
                }
            }

            else -> {
                // Kind 2, and any kind other than 1, lands here: the model goes straight to search
                // when online, without the IR or Roku name checks.
                val activity = target as RokuListScreenActivity
                if (AppUtils.isNetworkConnected(activity.mContext)) {
                    activity.startActivity(Intent(activity, SearchDeviceActivity::class.java)
                            .putExtra("REMOTE_MODEL_KEY", remoteDetailModal))
                } else {
                    activity.customDialog?.showWifiDisconnectedDialog(activity, RokuListDialogCallback(activity))
                }
            }
        }
    }

    constructor(target: AdManager.AdHelper.RewardCallback?) : this(4, target)

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        val callback = target as AdManager.AdHelper.RewardCallback?
        AdManager.rewardType = rewardItem.type
        Log.e("CustomAds", "showRewarded: " + AdManager.rewardType)
        callback?.onEarned()
    }
}
