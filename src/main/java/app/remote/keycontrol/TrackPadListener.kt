/*
 * Turns trackpad gestures into code-set-3 commands on the fragment. It uses the same pairs as its
 * d-pad keys: tap sends 2 like OK, and swipes up, down, left and right send 8, 0, 1 and 7.
 */
package app.remote.keycontrol

import android.view.View
import android.widget.ScrollView

import androidx.fragment.app.FragmentActivity

import gestures.GestureListenerBase

class TrackPadListener(
    private val fragment: VizioTvFragment,
    context: FragmentActivity,
    view: View
) : GestureListenerBase(context, view as ScrollView) {


    override fun onTouchDown() {

    }

    override fun onTouchUp() {

    }

    override fun onTapAction() {
        fragment.sendKeyCommand(3, 2)
    }


    override fun onSwipeRight() {
        fragment.sendKeyCommand(3, 7)

    }

    override fun onSwipeLeft() {
        fragment.sendKeyCommand(3, 1)
    }

    override fun onSwipeUp() {
        fragment.sendKeyCommand(3, 8)
    }

    override fun onSwipeDown() {
        fragment.sendKeyCommand(3, 0)

    }

}
