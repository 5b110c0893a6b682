package app.remote.keys

import ads.AdManager
import androidremotesdk.remote.Remotemessage

/**
 * Sends the power key to the Android TV once the interstitial shown for the power button has closed.
 */
class PowerAdCompleteListener(private val fragment: AndroidTvFragment) : AdManager.AdHelper.Callback {
    /**
     * Power is sent here, after the interstitial closes, not when the button is pressed.
     */
    override fun onClosed() {
        fragment.sendKeyCode(Remotemessage.RemoteKeyCode.KEYCODE_POWER)
    }
}
