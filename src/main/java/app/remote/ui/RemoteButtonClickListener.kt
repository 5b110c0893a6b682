/*
 * Each button gets its own listener, and onClick matches that listener's fixed action against the
 * 20 ACTION_ constants, 0 to 19. Most actions forward one integer key code to
 * activity.handleKeyPress. ACTION_MENU instead shows an interstitial through AdManager with an
 * AppleIRRetryCallback. CLICK_TOUCH and CLICK_REMOTE swap which controller button and layout are
 * visible.
 */
package app.remote.ui

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import ads.AdManager
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.AppleIRRemoteActivity

/**
 * Click listener for the buttons of [AppleIRRemoteActivity]. [action] selects
 * which key code is sent or which controller layout is shown.
 */
class RemoteButtonClickListener(
    @JvmField val activity: AppleIRRemoteActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    /**
     * action never changes, so a given listener always does the same thing; any value outside 0 to
     * 19 falls to else and sends key code 62.
     */
    override fun onClick(v: View?) {
        when (action) {
            // The cast throws if activityContext is not an AppleIRRemoteActivity; no key code is
            // sent for this action.
            ACTION_MENU -> AdManager.helper.showInterstitialAd(
                activity.activityContext as AppleIRRemoteActivity, false,
                AppleIRRetryCallback(activity)
            )

            ACTION_SETTING -> activity.handleKeyPress(64)

            ACTION_PLAY_PAUSE ->
                activity.handleKeyPress(45)

            ACTION_POWER ->
                activity.handleKeyPress(14)

            ACTION_LEFT ->
                activity.handleKeyPress(15)

            ACTION_RIGHT ->
                activity.handleKeyPress(16)

            ACTION_VOLUME_UP ->
                activity.handleKeyPress(60)

            ACTION_BACK ->
                activity.handleKeyPress(18)

            ACTION_VOLUME_DOWN ->
                activity.handleKeyPress(59)

            ACTION_PREV ->
                activity.handleKeyPress(17)

            // Touch mode shows btnControllerTouch and the remote layout and hides
            // btnControllerRemote and the trackpad layout. INVISIBLE keeps the space of the hidden
            // views.
            ACTION_CLICK_TOUCH -> {
                activity.findViewById<TextView>(R.id.btnControllerRemote)!!.visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.btnControllerTouch)!!.visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.top_controller_layout_remote)!!.visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.top_controller_layout_trackpad)!!.visibility = View.INVISIBLE
            }

            ACTION_NEXT ->
                activity.handleKeyPress(61)

            // Mirror of the touch branch: btnControllerRemote and the trackpad layout become
            // visible, the others INVISIBLE. Each findViewById!! throws if the id is absent from
            // the current layout.
            ACTION_CLICK_REMOTE -> {
                activity.findViewById<TextView>(R.id.btnControllerTouch)!!.visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.btnControllerRemote)!!.visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.top_controller_layout_trackpad)!!.visibility = View.VISIBLE
                activity.findViewById<RelativeLayout>(R.id.top_controller_layout_remote)!!.visibility = View.INVISIBLE
            }

            ACTION_CLICK ->
                activity.handleKeyPress(8)

            ACTION_1 ->
                activity.handleKeyPress(5)

            ACTION_2 ->
                activity.handleKeyPress(2)

            ACTION_3 ->
                activity.handleKeyPress(3)

            ACTION_4 ->
                activity.handleKeyPress(4)

            ACTION_5 ->
                activity.handleKeyPress(1)

            ACTION_12 ->
                activity.handleKeyPress(63)

            else ->
                activity.handleKeyPress(62)
        }
    }

    /**
     * The values are unique and contiguous. A new action needs its own value and a branch in
     * onClick, or it sends key code 62 through else.
     */
    companion object {
        const val ACTION_MENU: Int = 0
        const val ACTION_SETTING: Int = 1
        const val ACTION_PLAY_PAUSE: Int = 2
        const val ACTION_POWER: Int = 3
        const val ACTION_LEFT: Int = 4
        const val ACTION_RIGHT: Int = 5
        const val ACTION_VOLUME_UP: Int = 6
        const val ACTION_BACK: Int = 7
        const val ACTION_VOLUME_DOWN: Int = 8
        const val ACTION_PREV: Int = 9
        const val ACTION_CLICK_TOUCH: Int = 10
        const val ACTION_NEXT: Int = 11
        const val ACTION_CLICK_REMOTE: Int = 12
        const val ACTION_CLICK: Int = 13
        const val ACTION_1: Int = 14
        const val ACTION_2: Int = 15
        const val ACTION_3: Int = 16
        const val ACTION_4: Int = 17
        const val ACTION_5: Int = 18
        const val ACTION_12: Int = 19
    }
}
