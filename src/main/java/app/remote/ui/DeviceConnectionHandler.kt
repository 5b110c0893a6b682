/*
 * Reacts to two events from the remote screen: a tap on a discovered UPnP device and a change in
 * an observed Boolean. A tap either confirms the device already recorded in AdState, reuses a
 * stored token for the same host, or starts a PairingRequestTask on the thread pool. The two
 * connected paths save the device as JSON in prefs, show a toast and close the activity's device
 * dialog. A change opens a full-screen name-entry dialog held in the activity's tempDialog.
 */
package app.remote.ui

import android.app.Dialog
import android.os.AsyncTask
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui.RemoteListAdapter
import com.google.gson.Gson
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import ads.AdState
import ads.AppUtils

/**
 * DEVICE CONNECTION HANDLER
 */
class DeviceConnectionHandler(val remoteActivity: RemoteActivity, mode: Int) :
    RemoteListAdapter.Callbacks, Observer<Boolean?> {

    /**
     * Without a network connection it hands off to the activity's scheduleRetry and returns before
     * touching any state, so pendingName, prefs and AdState stay as they were.
     */
    override fun onUpnpDeviceClicked(selectedDevice: UPnPDevice, position: Int) {
        val context = remoteActivity
        if (!AppUtils.isNetworkConnected(RemoteActivity.instance)) {
            (RemoteActivity.instance as RemoteActivity).scheduleRetry()
            return
        }

        // Retrieve pending name from AdState if any
        val pendingName = AdState.pendingName

        val hasPending = pendingName.isNotEmpty()
        val matchesSelected = selectedDevice.hostAddress == pendingName

        // A non-empty pendingName equal to this host means the device is already recorded. The
        // activity's pendingName becomes the first half of the friendly name, e.g. "Bedroom" (7
        // chars) gives "Bed" because 7 / 2 is 3.
        if (hasPending && matchesSelected) {
            // Show already-connected message and update
            context.pendingName =
                selectedDevice.friendlyName.substring(0, selectedDevice.friendlyName.length / 2)

            val gson = Gson()
            MyApplication.app?.prefs?.saveDevice(gson.toJson(selectedDevice))

            val message = RemoteActivity.instance?.resources?.getString(R.string.str_device_already_connected)
            message?.let {
                RemoteActivity.showSuccessToast(it)
            }

            // Closes the device picker only when it exists and is visible, so a missing or hidden
            // dialog is left alone.
            val dialog = context.deviceDialog
            if (dialog != null && dialog.isVisible) {
                context.deviceDialog?.dismiss()
            }
        } else {
            val companion = MyApplication.app
            val savedToken = companion?.prefs?.getSavedToken()
            Log.e("RemoteActivity", "onClicked.....already paired device: $savedToken")

            context.pendingName =
                selectedDevice.friendlyName.substring(0, selectedDevice.friendlyName.length / 2)

            // Check saved token presence
            val tokenPresent =
                companion?.prefs?.getSavedToken()?.isNotEmpty() == true
                    && Gson().fromJson(companion?.prefs?.deviceJson, UPnPDevice::class.java)?.hostAddress == selectedDevice.hostAddress

            // Pairing is skipped only when a token is stored and the stored device JSON parses to
            // the same hostAddress. Otherwise, including when prefs are unavailable, a fresh
            // PairingRequestTask runs on the shared thread pool rather than the serial default
            // executor.
            if (!tokenPresent) {
                val pairingTask = PairingRequestTask(context, selectedDevice)
                pairingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOfNulls<Void>(0))
            } else {
                val gson = Gson()
                MyApplication.app?.prefs?.saveDevice(gson.toJson(selectedDevice))

                val hostAddress = selectedDevice.hostAddress
                // Recording the host here is what lets a later tap on the same device take the
                // already-connected branch above.
                AdState.instance.setPendingName(hostAddress)

                val successMsg =
                    remoteActivity.resources?.getString(R.string.str_device_connected_successfully)
                successMsg?.let {
                    RemoteActivity.showSuccessToast(it)
                }

                MyApplication.app?.prefs?.setDeviceType(3)

                AdState.deviceReady = true
                context.pairingManager?.notifyDataSetChanged()

                val dialog = context.deviceDialog
                if (dialog != null && dialog.isVisible) {
                    context.deviceDialog?.dismiss()
                }
            }
        }
    }

    /**
     * The observed value is not read: every emission, including false or null, vibrates and opens
     * the dialog.
     */
    override fun onChanged(value: Boolean?) {
        val context = remoteActivity
        context.vibrate()

        val existing = context.tempDialog
        // Dismisses the earlier dialog before the field is overwritten, so it cannot stay on
        // screen with no reference left to close it.
        if (existing != null && existing.isShowing) {
            context.tempDialog?.dismiss()
        }

        // If RemoteActivity.instance is null, tempDialog becomes null and each later step is
        // skipped through the safe calls.
        context.tempDialog = RemoteActivity.instance?.let { Dialog(it, R.style.ThemeDialog) }
        val d = context.tempDialog
        d?.setContentView(R.layout.dialog_for_search)
        d?.setCancelable(false)

        val edtName = d?.findViewById<TextView>(R.id.edt_device_name)

        edtName?.setOnEditorActionListener(RemoteEditorActionListener(context, edtName))

        val btnCancel = d?.findViewById<FrameLayout>(R.id.btnCancel)
        val btnSend = d?.findViewById<FrameLayout>(R.id.btnSend)

        btnCancel?.setOnClickListener(RemoteActivityClickListener(context, 2))
        btnSend?.setOnClickListener(OptionClickListener(edtName, context))

        d?.let { dialog ->
            val window = dialog.window
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }

        d?.show()
    }

}
