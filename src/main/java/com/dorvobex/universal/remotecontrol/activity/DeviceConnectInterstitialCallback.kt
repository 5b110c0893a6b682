package com.dorvobex.universal.remotecontrol.activity

import ads.AdManager
import ads.AdState
import androidremotesdk.AndroidRemoteTv
import app.remote.ui.PairingDialogTask
import com.pelvilia.device.ConnectableDevice

/**
 * After the interstitial shown for a tapped device, connects that device with the search screen's
 * listener, whose onDeviceReady opens the remote. An Android TV ("Chromecast") is paired first, as the
 * search screen's remote: the code the TV shows is typed in the pairing code dialog (PairingDialogTask),
 * and once paired the remote is AdState.remoteTv. The remote's news comes from its own thread.
 */
class DeviceConnectInterstitialCallback(private val device: ConnectableDevice?) : AdManager.AdHelper.Callback,
    AndroidRemoteTv.Listener {
    private val activity get() = SearchDeviceActivity.activityContext as SearchDeviceActivity

    override fun onClosed() {
        // Only the exact service name "Chromecast" takes the pairing path. A null device falls
        // through to connect(), which then does nothing.
        if (device?.connectedServiceNames == "Chromecast") {
            activity.androidSelectedRemote = AndroidRemoteTv()
            activity.androidSelectedRemote.connect(device.ipAddress, this)
            return
        }
        connect()
    }

    private fun connect() {
        // The listener goes on before connect(), so the ready callback cannot fire before the
        // listener is in place.
        device?.addListener(SearchDeviceActivity.deviceListener)
        device?.connect()
    }

    override fun onSecretRequested() {
        activity.runOnUiThread(PairingDialogTask(device, 1))
    }

    override fun onConnected() {
        AdState.remoteTv = activity.androidRemoteTv
        // The remote reports from its own thread, so the device connect is moved onto the UI
        // thread.
        activity.runOnUiThread { connect() }
    }

    override fun onError(message: String) {
        activity.runOnUiThread { SearchDeviceActivity.showErrorToast(message) }
    }
}
