/*
 * Handles a tap in the device list. With no network it asks the search screen to search again
 * later. Otherwise it disconnects any connected device, records a remote type on
 * SearchDeviceActivity.remoteDetail from the tapped device's service names, and shows an
 * interstitial that passes the device to DeviceConnectInterstitialCallback. The casts need
 * activityContext to hold a SearchDeviceActivity.
 */
package app.remote.ui

import com.pelvilia.device.ConnectableDevice
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.activity.DeviceConnectInterstitialCallback
import ads.AdManager
import ads.AdState
import ads.AppUtils
import app.ui.DeviceListAdapter
import androidx.lifecycle.Observer

class SearchDeviceSelectListener(
    action: Int
) : DeviceListAdapter.OnDeviceClickListener, Observer<Any?> {

    override fun onDeviceClick(connectableDevice: ConnectableDevice?, position: Int) {
        if (!AppUtils.isNetworkConnected(SearchDeviceActivity.activityContext)) {
            (SearchDeviceActivity.activityContext as SearchDeviceActivity).scheduleSearch()
            return
        }

        val connected = AdState.connectedDevice
        // Drops the previous connection before the new device is used; a recorded but already
        // disconnected device is left alone.
        if (connected != null && connected.isConnected) {
            AdState.connectedDevice?.disconnect()
        }

        // A null device becomes the string "null", which matches no branch below.
        val serviceNames: String = connectableDevice?.connectedServiceNames.toString()

        // Map the connected service to the matching remote type
        when (serviceNames) {
            "webOS TV" -> {
                // The string must equal a label exactly; any other value leaves remoteDetail as it
                // was before this tap.
                SearchDeviceActivity.remoteDetail.setCourseID(AdState.codeTwo)
                SearchDeviceActivity.remoteDetail.setCourseName(SearchDeviceActivity.activityContext?.getResources()?.getString(R.string.str_menu_lg_tv))
            }

            "Roku" -> {
                SearchDeviceActivity.remoteDetail.setCourseID(AdState.codeOne)
                SearchDeviceActivity.remoteDetail.setCourseName(SearchDeviceActivity.activityContext?.getResources()?.getString(R.string.str_menu_roku))
            }

            "Chromecast" -> {
                SearchDeviceActivity.remoteDetail.setCourseID(AdState.codeSeven)
                SearchDeviceActivity.remoteDetail.setCourseName(SearchDeviceActivity.activityContext?.getResources()?.getString(R.string.str_android_tv))
            }

            "DLNA" -> {
                // A case-sensitive "LG" substring in the friendly name gets the same courseID and
                // name as the first branch; any other name gets AdState.codeFour.
                if (connectableDevice?.friendlyName.toString().contains("LG")) {
                    SearchDeviceActivity.remoteDetail.setCourseID(AdState.codeTwo)
                    SearchDeviceActivity.remoteDetail.setCourseName(SearchDeviceActivity.activityContext?.getResources()?.getString(R.string.str_menu_lg_tv))
                } else {
                    SearchDeviceActivity.remoteDetail.setCourseID(AdState.codeFour)
                    SearchDeviceActivity.remoteDetail.setCourseName(SearchDeviceActivity.activityContext?.getResources()?.getString(R.string.str_menu_samsung_tv))
                }
            }
        }

        val activity = SearchDeviceActivity.activityContext
        // remoteDetail is updated before the ad is requested, so the remote type is already stored
        // when the callback receives the device.
        AdManager.helper.showInterstitialAd(
            (
                    activity as SearchDeviceActivity),
            false,
            DeviceConnectInterstitialCallback(connectableDevice)
        )
    }

    /**
     * Ignores the observed value and only calls isConnectable() on the stored device, if one is
     * stored, without using the result.
     */
    override fun onChanged(value: Any?) {
        AdState.connectedDevice?.isConnectable()
    }

    companion object {
        @JvmField
        val ON_CONNECT = SearchDeviceSelectListener(0)

        @JvmField
        val ON_DISCONNECT = SearchDeviceSelectListener(1)
    }
}
