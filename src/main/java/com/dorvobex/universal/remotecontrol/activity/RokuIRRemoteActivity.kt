/*
 * Runs a Roku infrared remote screen. RokuRemoteFragment posts each key as a ButtonKeyEvent over
 * EventBus. onButtonKeyEvent then sends the press now, holds it behind an ad, or rebuilds the
 * screen when offline, and a key that passes goes back to the fragment through remoteKeyListener.
 * buildCommand turns a Pronto hex string into an IrSignal, and sendCommand transmits it through
 * ConsumerIrManager. The free-press count lives in AdState.launchCount and the reward window in
 * the prefs' expiryTime; while a window is open, hideAds shows the time left and
 * rewardTimeReceiver keeps it current from FreeAccessServices broadcasts.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.ConsumerIrManager
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.remote.ui.ClickHandler
import app.remote.ui.RokuAdDialogAction
import app.remote.ui.RokuDismissAdsAction
import app.remote.ui.RokuDismissAdsOnceAction
import app.remote.ui.RokuTimedAdDialogAction
import app.remote.ui2.RokuRemoteFragment
import ads.AdManager
import ads.AdState
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.service.FreeAccessServices
import command.KeyCommandListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialogs.DialogHelper
import java.text.ParseException

/**
 * Roku IR remote: hosts RokuRemoteFragment, gates its key presses with ads as
 * AppleIRRemoteActivity does, and sends Pronto codes through ConsumerIrManager.
 */
class RokuIRRemoteActivity : BaseActivity() {

    @JvmField
    var mContext: Context? = null
    // Set by RokuRemoteFragment.onAttach; keys that pass the ad gate are handed to it.
    var remoteKeyListener: KeyCommandListener? = null
    var vibrator: Vibrator? = null
    var dialogHelper: DialogHelper? = null
    var irManager: ConsumerIrManager? = null
    /**
     * Built by hideAds only when a reward window is open, and used there to start the countdown
     * service.
     */
    var freeAccessIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyBarColors(this)
        setContentView(R.layout.activity_roku_ir_remote)

        mContext = this
        dialogHelper = DialogHelper(this)
        irManager = getSystemService(CONSUMER_IR_SERVICE) as ConsumerIrManager
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        AdManager.helper.loadInterstitialAd(this)
        AdManager.helper.loadRewardedAd(this)

        // The extra is required: a missing REMOTE_MODEL_KEY makes !! throw, and any other
        // Parcelable fails the cast.
        val remoteDetailModal =
            intent.getParcelableExtra<Parcelable>("REMOTE_MODEL_KEY")!! as RemoteDetailModal
        toolbarHolder?.textTitle?.text = remoteDetailModal.courseName
        toolbarHolder?.btnReloadDevice?.visibility = View.GONE
        toolbarHolder?.btnMore?.visibility = View.INVISIBLE
        toolbarHolder?.btnBack?.setOnClickListener(ClickHandler(this))

        // EventBus throws when an already registered object registers again, so the call is
        // guarded; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // replace keeps a single RokuRemoteFragment in the container; commit is asynchronous, so
        // the fragment attaches only after the main looper runs it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.rokuRemoteContainer, RokuRemoteFragment())
            .commit()
    }

    /**
     * Ad gating of a key posted by the fragments, the same steps as
     * AppleIRRemoteActivity.handleKeyPress: first press ever, reward window, 20 free presses, then
     * an interstitial or a reward prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onButtonKeyEvent(event: ButtonKeyEvent) {
        val keyCode = event.value
        // Every press vibrates for 100 ms before any gating, including presses that end up behind
        // an ad.
        vibrator?.vibrate(100L)
        try {
            // With isEnabled false the flag is set and the key goes to an ad action instead of
            // out; when prefs is null the comparison with false fails and the branch is skipped.
            if (MyApplication.app?.prefs?.isEnabled == false) {
                MyApplication.app?.prefs?.isEnabled = true
                if (AdState.rewardedAd == null) {
                    AdManager.helper.showInterstitialAd(this, true, RokuDismissAdsAction(this, keyCode))
                } else {
                    dialogHelper?.showRewardDialog(
                        this,
                        resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                        RokuAdDialogAction(this, keyCode),
                    )
                }
                // The return skips the count and window checks; this press is sent, if at all, by
                // the action that was given keyCode.
                return
            }
            // Inside an open reward window the press count is neither read nor raised.
            if (!AppUtils.isTimeExpired()) {
                if (!AppUtils.isNetworkConnected(this)) {
                    retryConnection()
                } else {
                    logEvent(keyCode, "before start times")
                }
            } else if (!AppUtils.isNetworkConnected(this)) {
                // Post-increment: prefs stores the old count and AdState holds one more, so with 5
                // presses made prefs gets 5 and AdState 6; offline presses use up free presses
                // too.
                MyApplication.app?.prefs?.launchCount = AdState.launchCount++
                retryConnection()
            } else if (AdState.launchCount <= 19) {
                // Counts 0 through 19 pass, which is 20 free presses; at 19 the key is sent and
                // AdState becomes 20, so the next press reaches the ad branches.
                MyApplication.app?.prefs?.launchCount = AdState.launchCount++
                logEvent(keyCode, "before 19 clicks")
            } else if (AdState.rewardedAd == null) {
                // With no rewarded ad loaded an interstitial is shown, and the count still rises.
                MyApplication.app?.prefs?.launchCount = AdState.launchCount++
                AdManager.helper.showInterstitialAd(this, false, RokuDismissAdsOnceAction(this, keyCode))
            } else {
                // With a rewarded ad loaded the prompt is shown and the count is left as it is.
                dialogHelper?.showRewardDialog(
                    this,
                    resources.getString(R.string.str_to_add_more_time_for_ads_block),
                    RokuTimedAdDialogAction(this, keyCode),
                )
            }
        } catch (e: ParseException) {
            // A ParseException anywhere in the gate is printed, and the rest of the gate is
            // skipped.
            e.printStackTrace()
        }
    }

    /**
     * The key has passed the ad gate: the remote fragment sends its IR code. The reason is only a
     * label of the path taken.
     */
    fun logEvent(requestCode: Int, reason: String) {
        // While remoteKeyListener is null the key is dropped without notice.
        remoteKeyListener?.sendKey(requestCode)
    }

    // Offline presses rebuild the screen 500 ms later instead of sending anything.
    fun retryConnection() {
        // Handler() binds to the calling thread's looper, the main one since events arrive in
        // ThreadMode.MAIN; recreate runs onCreate again, repeating the ad loads and the fragment
        // replace.
        Handler().postDelayed({
            recreate()
        }, 500)
    }

    /**
     * Shows the time left in the reward window and starts the countdown service; hides the label
     * once the window has ended.
     */
    fun hideAds() {
        try {
            // An ended window hides the label and returns before the service or receiver is
            // touched.
            if (AppUtils.isTimeExpired()) {
                findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.GONE
                return
            }
            // Whole seconds left, for example expiry 90 000 ms ahead gives 90.
            val second = (MyApplication.app?.prefs?.expiryTime!! - System.currentTimeMillis()) / 1000L
            findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.txtRewardText)?.text = formatTime(second)
            freeAccessIntent = Intent(this, FreeAccessServices::class.java)
        } catch (e: ParseException) {
            e.printStackTrace()
            findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.GONE
            return
        }
        try {
            // The running check keeps repeated resumes from calling startService again for a
            // service already running.
            if (!AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
                startService(freeAccessIntent)
            }
            // timerRegistered makes registration happen at most once; onPause unregisters and
            // clears it, so each pause and resume pair ends with one registration.
            if (!timerRegistered) registerReceiver(rewardTimeReceiver, IntentFilter("TIME_FREE_ACCESS"))
            timerRegistered = true
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * 3725 seconds gives minutes 62 and hour 1, so the parts are 1, 2 and 5; hours wrap at 24, so
     * 90000 seconds (25 hours) shows hour 1.
     */
    fun formatTime(second: Long): String {
        val minutes = second / 60
        val hour = minutes / 60
        return AppUtils.formatTwoDigits(hour % 24) + ":" + AppUtils.formatTwoDigits(minutes % 60) + ":" +
            AppUtils.formatTwoDigits(second % 60)
    }

    // Countdown broadcast of FreeAccessServices: milliseconds left, 0 when the window has ended.
    val rewardTimeReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                    // A missing Time extra reads as 0 and is handled as the end of the window.
                    val time = intent.getLongExtra("Time", 0L)
                    val txtReward = findViewById<TextView>(R.id.txtRewardText)
                    if (time != 0L) {
                        txtReward?.visibility = View.VISIBLE
                        txtReward?.text = formatTime(time / 1000)
                    } else {
                        // The ended hint is set and then hidden later in the same call, so the
                        // label ends up GONE.
                        txtReward?.setText(R.string.str_reward_ended_hint)
                        if (AppUtils.isServiceRunning(this@RokuIRRemoteActivity, FreeAccessServices::class.java)) {
                            stopService(Intent(this@RokuIRRemoteActivity, FreeAccessServices::class.java))
                        }
                        txtReward?.visibility = View.GONE
                    }
                }
            }
        }

    override fun onResume() {
        super.onResume()
        // Each resume rechecks the window, so one that ended while paused hides the label and an
        // open one re-registers the receiver.
        hideAds()
    }

    /**
     * True while rewardTimeReceiver is registered; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so onPause checks it.
     */
    var timerRegistered = false

    override fun onPause() {
        super.onPause()
        if (timerRegistered) unregisterReceiver(rewardTimeReceiver)
        timerRegistered = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        dialogHelper?.dismissDialog()
        // Leaving the screen ends the countdown service; the receiver was already let go in
        // onPause.
        if (AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
            stopService(Intent(this, FreeAccessServices::class.java))
        }
    }

    fun sendCommand(signal: IrSignal?) {
        // A null signal throws inside the try and ends in the same toast as a failed transmit.
        try {
            // With irManager null the safe call skips the whole transmit, signal!! included, so
            // nothing is sent and no toast appears.
            irManager?.transmit(signal!!.frequency, signal.pattern)
        } catch (e: Exception) {
            Toast.makeText(this, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG).show()
        }
    }

    // Converts a Pronto hex code into a carrier frequency and a pulse pattern in microseconds
    fun buildCommand(irData: String): IrSignal {
        val code: MutableList<String> = irData.split(" ").toMutableList()
        code.removeAt(0) // Pronto format word
        // The carrier period is the second word times 0.241246 µs: a word of 006D (109) gives
        // 26.296 µs, and 1000000 / 26.296 truncates to 38028 Hz. A word of 0 divides by zero in
        // Double, and the infinite result converts to Int.MAX_VALUE.
        val frequency = (1000000 / (code.removeAt(0).toInt(16) * 0.241246)).toInt()
        code.removeAt(0) // burst-pair counts
        code.removeAt(0)
        // Whole microseconds per cycle: 1000000 / 38028 is 26, so each count is scaled by 26 with
        // the fraction dropped.
        val unit = 1000000 / frequency
        // Every word after the four header words becomes a duration, both burst sequences
        // together; fewer than four words throws from removeAt, and a non-hex or empty word (from
        // doubled spaces) throws from toInt.
        val pattern = IntArray(code.size)
        for (i in code.indices) {
            pattern[i] = code[i].toInt(16) * unit
        }
        return IrSignal(frequency, pattern)
    }

    /**
     * Frequency in Hz and alternating on and off durations in microseconds, the two arguments
     * ConsumerIrManager.transmit takes.
     */
    class IrSignal(
        val frequency: Int,
        val pattern: IntArray,
    )
}
