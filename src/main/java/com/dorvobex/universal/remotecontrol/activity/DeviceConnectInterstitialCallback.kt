package com.dorvobex.universal.remotecontrol.activity

import ads.AdManager
import com.pelvilia.device.ConnectableDevice

/**
 * After the interstitial shown for a tapped device, connects that device with the search screen's
 * listener, whose onDeviceReady opens the remote.
 */
class DeviceConnectInterstitialCallback(private val device: ConnectableDevice?) : AdManager.AdHelper.Callback {
    override fun onClosed() {
        device?.addListener(SearchDeviceActivity.deviceListener)
        device?.connect()
    }
}
