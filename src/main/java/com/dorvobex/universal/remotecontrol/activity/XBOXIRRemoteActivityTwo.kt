package com.dorvobex.universal.remotecontrol.activity

import android.hardware.ConsumerIrManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import app.remote.ui.IrTransmitClickListener
import app.remote.ui.TemplateAdCallback
import ads.AdManager
import ads.AdManager.AdHelper.Callback
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R

/**
 * Second Xbox IR remote screen: one transmit button and two tab labels. Back leaves through an
 * interstitial.
 */
class XBOXIRRemoteActivityTwo : BaseActivity() {
    @JvmField
    var irManager: ConsumerIrManager? = null
    @JvmField
    var vibrator: Vibrator? = null
    // Chooses which of the two codes IrTransmitClickListener sends; it flips after every press.
    @JvmField
    var sending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote2)
        AppUtils.applyBarColors(this)
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        toolbarHolder?.textTitle?.text = getString(R.string.str_xbox_ir)
        toolbarHolder?.btnReloadDevice?.visibility = View.INVISIBLE
        toolbarHolder?.btnMore?.visibility = View.INVISIBLE
        // The second argument picks the action: 0 back, 1 and 2 the tab labels, 3 transmit.
        toolbarHolder?.btnBack?.setOnClickListener(IrTransmitClickListener(this, 0))
        irManager = getSystemService(CONSUMER_IR_SERVICE) as ConsumerIrManager
        // The layout must contain btnIrTransmit; the !! fails at once without it.
        findViewById<View>(R.id.btnIrTransmit)!!.setOnClickListener(IrTransmitClickListener(this, 3))

        // Starts on the remote layout, so only the Touch tab label is shown.
        findViewById<TextView>(R.id.btnControllerRemote)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.btnControllerTouch)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnControllerRemote)?.setOnClickListener(IrTransmitClickListener(this, 1))
        findViewById<TextView>(R.id.btnControllerTouch)?.setOnClickListener(IrTransmitClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        AdManager.helper.loadNativeAd(this, TemplateAdCallback(this))
    }

    /**
     * Finishes from the interstitial's onClosed callback, as XBOXIRRemoteActivityOne does.
     */
    override fun onBackPressed() {
        // finish() is left to onClosed; super.onBackPressed() is never called here.
        AdManager.helper.showInterstitialAd(this, false, object : Callback {
            override fun onClosed() {
                finish()
            }
        })
    }

    /**
     * Converts a Pronto hex string into a carrier frequency in Hz and on/off durations in
     * microseconds, as XBOXIRRemoteActivityOne.parsePattern does.
     */
    fun parsePattern(pattern: String): IrCode {
        val strPattern: MutableList<String> = pattern.split(" ").toMutableList()
        strPattern.removeAt(0) // Remove the Pronto format word
        val sigFreq = strPattern.removeAt(0)
        // Same arithmetic as buildCommand: word 006D gives 38028 Hz.
        val frequency = (1000000 / (sigFreq.toInt(16) * 0.241246)).toInt()
        strPattern.removeAt(0) // Skip header value
        strPattern.removeAt(0) // Skip header value
        // Integer division: 38028 Hz gives 26 µs per unit.
        val patLength = 1000000 / frequency
        val signalPattern = IntArray(strPattern.size)
        for (i in strPattern.indices) {
            signalPattern[i] = strPattern[i].toInt(16) * patLength
        }
        return IrCode(frequency, signalPattern)
    }

    /**
     * Being an inner class, each IrCode keeps a reference to this activity.
     */
    inner class IrCode(@JvmField val frequency: Int, @JvmField val pattern: IntArray)
}
