/*
 * Shared click handlers chosen by an integer. Action 0 opens the remote screen through
 * SearchDeviceActivity.helper, and any other value closes the open dialog and finishes the splash
 * activity with the activities below it in its task.
 */
package app.remote.ui

import android.view.View
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.activity.SplashActivity
import ui.dialogs.DialogHelper

class MenuClickListener(
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> SearchDeviceActivity.helper
                .openRemoteActivity()
            else -> {
                DialogHelper.currentDialog?.dismiss()
                (SplashActivity.splashContext as SplashActivity).finishAffinity()
            }
        }
    }

    companion object {
        @JvmField
        val SEARCH_CLICK = MenuClickListener(0)

        @JvmField
        val EXIT_CLICK = MenuClickListener(1)
    }
}
