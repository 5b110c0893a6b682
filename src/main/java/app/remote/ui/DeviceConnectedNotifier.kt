/*
 * Runs as a Runnable against SearchDeviceActivity's static state alone, so its activityContext and
 * tvList must be set before run is called; the toast comes first and the remote opens last.
 */
package app.remote.ui

import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication

/**
 * Shows the "device connected" message, passes [SearchDeviceActivity.tvList]
 * to [MyApplication] and opens the remote.
 */
object DeviceConnectedNotifier : Runnable {

    override fun run() {
        // Throws ClassCastException when activityContext holds any other type.
        SearchDeviceActivity.showSuccessToast(
            (SearchDeviceActivity.activityContext as SearchDeviceActivity).getString(
                R.string.str_device_connected_successfully
            )
        )
        MyApplication.setConnectableDevices(SearchDeviceActivity.tvList)
        SearchDeviceActivity.openRemoteActivity()
    }
}
