package app.remote.keys

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent
import org.greenrobot.eventbus.EventBus

/**
 * Clicks on the controls of AndroidTvFragment; index, in the order onViewCreated attaches them, picks the action:
 * 0..6 post the keys up, down, right, left, OK, power and home; 7 opens the dial pad; 8 shows the remote panel and
 * any other index the trackpad panel.
 */
class HuluLaunchListener(private val fragment: AndroidTvFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Index follows the attach order in onViewCreated. Indexes 2 and 3 send codes 4 and 3,
        // right and left.
        when (index) {
            0 -> fragment.postButtonEvent(1)
            1 -> fragment.postButtonEvent(2)
            2 -> fragment.postButtonEvent(4)
            3 -> fragment.postButtonEvent(3)
            4 -> fragment.postButtonEvent(5)
            5 -> fragment.postButtonEvent(36)
            6 -> fragment.postButtonEvent(8)
            // Posts an event on the default EventBus instead of a key. Its subscriber opens the
            // dial pad.
            7 -> EventBus.getDefault().post(ConnectionDeviceEvent(true))
            // Any index other than 0 to 8 falls to the else branch and shows the trackpad panel.
            8 -> showPanel(R.id.btnControllerRemote, R.id.btnControllerTouch, R.id.top_controller_layout_remote, R.id.top_controller_layout_trackpad)
            else -> showPanel(R.id.btnControllerTouch, R.id.btnControllerRemote, R.id.top_controller_layout_trackpad, R.id.top_controller_layout_remote)
        }
    }

    // Hides the clicked toggle and the other panel, shows the other toggle and the chosen panel.
    private fun showPanel(clicked: Int, other: Int, shown: Int, hidden: Int) {
        // requireView throws once the fragment's view is gone. Each !! throws if an id is missing
        // from the layout.
        val root = fragment.requireView()
        // INVISIBLE keeps each view's space, so swapping panels does not shift the layout.
        root.findViewById<TextView>(clicked)!!.visibility = View.INVISIBLE
        root.findViewById<TextView>(other)!!.visibility = View.VISIBLE
        root.findViewById<RelativeLayout>(shown)!!.visibility = View.VISIBLE
        root.findViewById<RelativeLayout>(hidden)!!.visibility = View.INVISIBLE
    }
}
