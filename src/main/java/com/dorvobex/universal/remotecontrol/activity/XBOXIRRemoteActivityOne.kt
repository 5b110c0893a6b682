/*
 * Builds an infrared remote screen in which each button is bound, once in onCreate, to a signal
 * parsed from a fixed hex string. That signal is sent on click along with a short vibration. The
 * touch pad hands gestures to TrackPadGestureListener, which calls back into parsePattern and
 * irManager here, so those two members form the contract between the classes. For that reason
 * irManager must be set before the pad listener is attached. Ads are loaded on every resume, and a
 * back press closes the screen only once the interstitial callback reports it closed.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.hardware.ConsumerIrManager
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.remote.ui.ControllerTabClickListener
import app.remote.ui.TemplateAdListener
import ads.AdManager
import ads.AdManager.AdHelper.Callback
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R
import java.util.Arrays

class XBOXIRRemoteActivityOne : BaseActivity() {
    /**
     * Public because the track pad listener transmits through it; stays null until onCreate
     * assigns it.
     */
    var irManager: ConsumerIrManager? = null
    var vibrator: Vibrator? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and fail at their !!.
        setContentView(R.layout.activity_remote1)
        AppUtils.applyBarColors(this)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        (toolbarHolder?.textTitle as TextView?)?.text = getString(R.string.str_xbox_remote_one)
        (toolbarHolder?.btnReloadDevice as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnMore as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnBack as ImageView?)?.setOnClickListener(ControllerTabClickListener(this, ZERO))
        // Assigned ahead of every listener below, so any click or gesture already finds a manager
        // here.
        irManager = getSystemService(CONSUMER_IR_SERVICE) as ConsumerIrManager
        // Each button's string is parsed once here, and the resulting IrSignal is kept by its
        // listener and reused on every click. A bad string therefore fails during onCreate rather
        // than on click, and a missing view id throws at the !!.
        findViewById<View>(R.id.xboxBtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.menuBtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.xHome)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        // The four dpad strings and the dpadOk string are the same ones the track pad gestures
        // send, so edit them together.
        findViewById<View>(R.id.dpadUp)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.dpadOk)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.dpadDown)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.dpadLeft)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.dpadRight)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.xbtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.ybtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.abtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.bbtn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.bntList)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )
        findViewById<View>(R.id.btnReturn)!!.setOnClickListener(
            IrClickListener(
                parsePattern("0000 006D 0022 0002 0157 00AC 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0041 0015 0041 0015 0016 0015 0016 0015 0016 0015 0041 0015 0016 0015 0016 0015 0016 0015 0016 0015 0041 0015 0041 0015 0041 0015 0016 0015 0041 0015 0041 0015 0689 0157 0056 0015 0E94")
            )
        )



        // Only the touch tab label is shown on this screen, but both labels still get click
        // listeners, indexed 1 and 2.
        val txtRemoteControl = findViewById<TextView>(R.id.btnControllerRemote)
        txtRemoteControl?.visibility = View.INVISIBLE
        val txtTouchControl = findViewById<TextView>(R.id.btnControllerTouch)
        txtTouchControl?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnControllerRemote)?.setOnClickListener(ControllerTabClickListener(this, 1))
        findViewById<TextView>(R.id.btnControllerTouch)?.setOnClickListener(ControllerTabClickListener(this, 2))
        val touchPad = findViewById<ImageView>(R.id.trackPadLayout)
        val mainScrollView = findViewById<View>(R.id.mScrollView)
        // mScrollView is passed on and cast to ScrollView inside the gesture listener, so that
        // view must be a ScrollView in the layout.
        touchPad!!.setOnTouchListener(TrackPadGestureListener(this, mainScrollView!!))
    }

    override fun onResume() {
        super.onResume()
        // A native ad load is requested on every resume, including the first one right after
        // onCreate.
        AdManager.helper.loadNativeAd(this, TemplateAdListener(this))
    }

    /**
     * super.onBackPressed is never called. finish runs only from the callback's onClosed, so the
     * screen stays open until that callback fires.
     */
    override fun onBackPressed() {
        AdManager.helper.showInterstitialAd(this, false, object : Callback {
            override fun onClosed() {
                finish()
            }
        })
    }

    /**
     * Converts a space-separated hex string into a carrier frequency in hertz and an array of
     * durations for ConsumerIrManager.transmit. The first word is dropped, the second gives the
     * frequency as 1000000 / (word * 0.241246), and the third and fourth are discarded. Every
     * remaining word is multiplied by the truncated period 1000000 / frequency. For example, a
     * second word of 0064 (100) gives 1000000 / 24.1246 = 41451 Hz and a period of 24, so a later
     * word 0010 (16) becomes 384. Fewer than four words throws IndexOutOfBoundsException, and any
     * non-hex word, including an empty one from doubled spaces, throws NumberFormatException.
     */
    fun parsePattern(pattern: String): IrSignal {
        val strPattern: MutableList<String> = pattern.split(" ").toMutableList()
        strPattern.removeAt(0) // Remove the Pronto format word

        val sigFreq = strPattern.removeAt(0)
        // The double result is truncated by toInt, so the frequency is always rounded down.
        val frequency = (1000000 / (sigFreq.toInt(16) * 0.241246)).toInt()
        strPattern.removeAt(0) // Skip header value
        strPattern.removeAt(0) // Skip header value
        // Integer division truncates here as well, so durations are whole multiples of this value
        // rather than of the exact period.
        val patLength = 1000000 / frequency
        // Sized after the four removals, so the array holds only the duration words.
        val signalPattern = IntArray(strPattern.size)
        for (i in strPattern.indices) {
            signalPattern[i] = strPattern[i].toInt(16) * patLength
        }
        return IrSignal(frequency, signalPattern)
    }

    /**
     * Declared inner so it can reach the activity's vibrator and irManager fields at click time.
     */
    inner class IrClickListener(
        val signal: IrSignal
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Both signal values are written to the debug log on every click, before transmitting.
            Log.d("Remote", "frequency: " + signal.frequency)
            Log.d("Remote", "pattern: " + Arrays.toString(signal.pattern))
            // A 50 ms buzz is given before the transmit, whether or not the transmit succeeds.
            vibrator?.vibrate(50)
            try {
                // With a null manager the safe call skips the send and no toast appears; only an
                // exception thrown by transmit reaches the catch.
                irManager?.transmit(signal.frequency, signal.pattern)
            } catch (ex: Exception) {
                Toast.makeText(
                    this@XBOXIRRemoteActivityOne,
                    "Your device isn't compatible with IR Remote",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Holds a frequency in hertz and an array of durations. Because it is declared inner, creating
     * one needs an activity instance, which parsePattern supplies.
     */
    inner class IrSignal(val frequency: Int, val pattern: IntArray)
    companion object {
        /**
         * Index passed to the back arrow's ControllerTabClickListener.
         */
        const val ZERO = 0
    }
}
