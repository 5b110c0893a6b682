/*
 * Depending on kind, run() either toasts a successful connection through the static
 * RemoteActivity.instance and hides its device dialog, or calls openRemoteListScreen on the static
 * SplashActivity.splashContext. Both branches cast those static references, so they must point to
 * live activities of those types when the runnable executes.
 */
package app.remote.ui

import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.activity.SplashActivity

/**
 * Runnable selected by [kind]: 0 reports a successful connection and closes the device
 * dialog, any other value continues from the splash screen.
 */
class DeferredAction(val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                RemoteActivity.showSuccessToast(
                    (RemoteActivity.instance as RemoteActivity).getString(R.string.str_device_connected_successfully)
                )
                val frament = (RemoteActivity.instance as RemoteActivity).deviceDialog
                // The dialog is dismissed only when it exists and is visible, so a hidden or
                // absent dialog is left alone.
                if (frament != null && frament.isVisible) {
                    (RemoteActivity.instance as RemoteActivity).deviceDialog?.dismiss()
                }
            }

            else -> {
                (SplashActivity.splashContext as SplashActivity).openRemoteListScreen()
            }
        }
    }

    companion object {
        @JvmField
        val dismissInstance = DeferredAction(0)
        @JvmField
        val splashInstance = DeferredAction(1)
    }
}
