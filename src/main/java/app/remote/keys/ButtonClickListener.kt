package app.remote.keys

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.dorvobex.universal.remotecontrol.R

/**
 * Clicks on the buttons of the Android TV key page; index, as onViewCreated attaches them, picks the key posted:
 * 0 rewind, 1 channel up, 2 channel down, 4 fast forward, 5 previous, 6 next, 7 play/pause, 8 stop, 9 back, 10 info,
 * 11 volume up, 12 volume down; 3 turns the pager to its next page.
 */
class ButtonClickListener(private val fragment: KeyControlFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Index is the attach order in onViewCreated, so reordering buttons there changes which
        // key each one sends.
        when (index) {
            0 -> fragment.postButtonEvent(18)
            1 -> fragment.postButtonEvent(43)
            2 -> fragment.postButtonEvent(44)
            // Posts no key. It turns tvFragment's pager to page 1 and does nothing if the pager is
            // not found.
            3 -> fragment.tvFragment.requireView().findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(1, true)
            4 -> fragment.postButtonEvent(17)
            5 -> fragment.postButtonEvent(60)
            6 -> fragment.postButtonEvent(59)
            7 -> fragment.postButtonEvent(14)
            8 -> fragment.postButtonEvent(16)
            9 -> fragment.postButtonEvent(6)
            10 -> fragment.postButtonEvent(9)
            11 -> fragment.postButtonEvent(19)
            else -> fragment.postButtonEvent(20)
        }
    }
}
