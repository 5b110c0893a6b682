/*
 * Shows an on-screen remote whose buttons and touchpad send infrared Pronto codes through the
 * phone's IR emitter, with button presses gated by an ad and reward-time scheme. A press goes
 * through handleKeyPress, which uses shared preferences and AdState to decide whether to send at
 * once, show an interstitial, or offer a rewarded ad. sendKeyCode then maps the key number to a
 * code string, parseIrData turns it into an IrSignal, and transmitIr hands it to
 * ConsumerIrManager. Earning a reward stores an expiry 30 minutes ahead; updateRewardTimer, run on
 * each resume, starts FreeAccessServices and registers a countdown receiver, which onPause
 * unregisters. Before every sendKeyCode call, a missing network makes the activity recreate itself
 * after 500 ms instead of sending.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.app.Dialog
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
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.ads.nativead.NativeAd
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.dorvobex.universal.remotecontrol.service.FreeAccessServices
import app.remote.ui.RemoteButtonClickListener
import ui.dialogs.DialogHelper
import java.text.ParseException
import java.util.Calendar
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles
import ads.AdManager
import ads.AdState
import ads.AppUtils
import gestures.GestureListenerBase

/**
 * The nested listener classes hold a reference to this activity and call transmitIr, parseIrData,
 * sendKeyCode, restartAfterDelay and updateRewardTimer on it.
 */
class AppleIRRemoteActivity : BaseActivity() {

    /**
     * Set to this activity in onCreate, which later passes it with !! to TrackPadTouchListener, so
     * it must be assigned before that call.
     */
    var activityContext: Context? = null
    /**
     * Fetched once in onCreate; handleKeyPress vibrates it for 100 ms on every press, before any
     * ad check.
     */
    var vibrator: Vibrator? = null
    /**
     * Shows the reward dialogs in handleKeyPress; onDestroy calls dismissDialog on it.
     */
    var dialogHelper: DialogHelper? = null
    /**
     * transmitIr calls it through ?., so while it is null a press transmits nothing and shows no
     * message.
     */
    var irManager: ConsumerIrManager? = null
    /**
     * Built in updateRewardTimer right before startService uses it; it stays null until that
     * method first gets past its expiry check.
     */
    var freeAccessIntent: Intent? = null
    var logTag: String = "AppleIRRemoteActivity"

    // Pronto hex IR codes (Apple remote, NEC address 87EE: the Up code carries command 0A, the Ok code select 5C)
    val irCodeDown = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    /**
     * Each code is kept as text and parsed by parseIrData on every press; the hex words after the
     * first four become the pulse pattern, so editing a string changes the timing that is sent.
     */
    val irCodeOk = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 05CB 015B 0057 0016 0E6C"
    val irCodeLeft = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeRight = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeUp = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeSetting = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeMenu = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodePlay = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeNext = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeVolume = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 05CB 015B 0057 0016 0E6C"
    val irCodeChannelUp = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeChannelDown = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0576 015B 0057 0016 0E6E"
    val irCodeInput = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeRewind = "0000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"
    val irCodeStop = "000 006C 0022 0002 015B 00AD 0016 0016 0016 0041 0016 0041 0016 0041 0016 0016 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0041 0016 0016 0016 0016 0016 0041 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0041 0016 0016 0016 0622 015B 0057 0016 0E6C"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyBarColors(this)
        setContentView(R.layout.activity_apple_ir_remote)

        activityContext = this
        dialogHelper = DialogHelper(this)
        // Both services are fetched once here and kept in fields that the press handlers read
        // later.
        irManager = getSystemService(CONSUMER_IR_SERVICE) as ConsumerIrManager
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Starts loading both ad kinds as soon as the screen opens; handleKeyPress later checks
        // AdState.rewardedAd to choose between the interstitial and the reward dialog.
        AdManager.helper.loadInterstitialAd(this)
        AdManager.helper.loadRewardedAd(this)

        // The launching intent must carry a RemoteDetailModal under REMOTE_MODEL_KEY; if it does
        // not, the !! throws and creation fails. Its courseName becomes the toolbar title.
        val remoteDetailModal =
            intent.getParcelableExtra<Parcelable>("REMOTE_MODEL_KEY")!! as RemoteDetailModal
        (toolbarHolder?.textTitle as TextView?)?.text = remoteDetailModal.courseName
        (toolbarHolder?.btnReloadDevice as ImageView?)?.visibility = View.GONE
        (toolbarHolder?.btnMore as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnBack as ImageView?)?.visibility = View.VISIBLE
        (toolbarHolder?.btnBack as ImageView?)?.setOnClickListener(RemoteButtonClickListener(this, 0))
        // Looked up once here; the callbacks below use it to show or hide the ad slot.
        val nativeTemplate = findViewById<TemplateView?>(R.id.my_template)
        AdManager.helper.loadNativeAd(
            this,
            object : AdManager.AdHelper.NativeCallback {
                override fun onLoaded(ad: NativeAd?) {
                    nativeTemplate?.visibility = View.VISIBLE
                    val styles = TemplateStyles()
                    // Looked up again with !!, so the layout must contain my_template whenever an
                    // ad loads; ad!! likewise requires the callback to pass a non-null ad.
                    val template = findViewById<TemplateView>(R.id.my_template)!!
                    template.setStyles(styles)
                    template.setNativeAd(ad!!)
                }

                override fun onFailed() {
                    // INVISIBLE rather than GONE keeps the slot's space in the layout, so the
                    // remote's layout does not shift when no ad arrives.
                    nativeTemplate?.visibility = View.INVISIBLE
                }
            },
        )

        // Every view is looked up with ?., so a button absent from the layout is skipped instead
        // of failing; each listener is built with this activity and a fixed number.
        findViewById<ImageView?>(R.id.btnTV)?.setOnClickListener(RemoteButtonClickListener(this, 11))
        findViewById<ImageView?>(R.id.btnHome)?.setOnClickListener(RemoteButtonClickListener(this, 13))
        findViewById<AppCompatImageView?>(R.id.dpadUp)?.setOnClickListener(RemoteButtonClickListener(this, 14))
        findViewById<AppCompatImageView?>(R.id.dpadDown)?.setOnClickListener(RemoteButtonClickListener(this, 15))
        findViewById<AppCompatImageView?>(R.id.dpadLeft)?.setOnClickListener(RemoteButtonClickListener(this, 16))
        findViewById<AppCompatImageView?>(R.id.dpadRight)?.setOnClickListener(RemoteButtonClickListener(this, 17))
        findViewById<AppCompatImageView?>(R.id.dpadOk)?.setOnClickListener(RemoteButtonClickListener(this, 18))
        findViewById<ImageView?>(R.id.btnResize)?.setOnClickListener(RemoteButtonClickListener(this, 19))
        findViewById<ImageView?>(R.id.btnRefresh)?.setOnClickListener(RemoteButtonClickListener(this, 20))
        findViewById<ImageView?>(R.id.btnSetting)?.setOnClickListener(RemoteButtonClickListener(this, 1))
        findViewById<ImageView?>(R.id.btnMenu)?.setOnClickListener(RemoteButtonClickListener(this, 2))
        findViewById<ImageView?>(R.id.btnPlay)?.setOnClickListener(RemoteButtonClickListener(this, 3))
        findViewById<ImageView?>(R.id.btnPause)?.setOnClickListener(RemoteButtonClickListener(this, 4))
        findViewById<ImageView?>(R.id.btnStop)?.setOnClickListener(RemoteButtonClickListener(this, 5))
        findViewById<ImageView?>(R.id.btnPrev)?.setOnClickListener(RemoteButtonClickListener(this, 6))
        findViewById<ImageView?>(R.id.btnRewind)?.setOnClickListener(RemoteButtonClickListener(this, 7))
        findViewById<ImageView?>(R.id.btnNext)?.setOnClickListener(RemoteButtonClickListener(this, 8))
        findViewById<ImageView?>(R.id.btnFastForward)?.setOnClickListener(RemoteButtonClickListener(this, 9))
        // mScrollView must be a ScrollView: the touchpad listener's constructor casts it, and any
        // other view type throws ClassCastException here in onCreate.
        findViewById<ImageView?>(R.id.trackPadLayout)
            ?.setOnTouchListener(
                TrackPadTouchListener(
                    this,
                    activityContext!!,
                    findViewById<View>(R.id.mScrollView)!!,
                ),
            )
        // The screen opens in remote mode: the remote-mode switch is hidden and only the
        // touch-mode switch is shown.
        findViewById<TextView?>(R.id.btnControllerRemote)?.visibility = View.INVISIBLE
        findViewById<TextView?>(R.id.btnControllerTouch)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.btnControllerRemote)?.setOnClickListener(RemoteButtonClickListener(this, 10))
        findViewById<TextView?>(R.id.btnControllerTouch)?.setOnClickListener(RemoteButtonClickListener(this, 12))
    }

    /**
     * Passes the carrier frequency and the microsecond on/off pattern to
     * ConsumerIrManager.transmit. Any exception, including the one signal!! throws for a null
     * signal, is caught and shown as a long toast, so it does not escape the press handler.
     */
    fun transmitIr(signal: IrSignal?) {
        try {
            irManager?.transmit(signal!!.frequency, signal.pattern)
        } catch (e: Exception) {
            Toast.makeText(this@AppleIRRemoteActivity, "Your device isn't compatible with IR Remote", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Every call vibrates, then takes one of three paths: the first press after install, a press
     * while reward time is still running, or a press after it has run out, where a launch counter
     * decides between sending directly and showing ads.
     */
    fun handleKeyPress(keyCode: Int) {
        vibrator?.vibrate(100L)
        try {
            // True only when the app and its prefs exist and isEnabled is false; if either is null
            // the comparison yields false and the press goes on to the time checks.
            val firstInstall = MyApplication.Companion.app?.prefs?.isEnabled == false
            if (firstInstall) {
                // The flag is set before any ad is shown, so later presses do not take this branch
                // again while the stored flag stays true, even if the ad fails or is closed.
                MyApplication.Companion.app?.prefs?.isEnabled = true
                // With no rewarded ad loaded the user gets an interstitial; otherwise a dialog
                // offers the rewarded ad, and RemoteAdFailureListener sends the key whether it is
                // earned or fails.
                if (AdState.rewardedAd == null) {
                    AdManager.helper.showInterstitialAd(
                        this,
                        true,
                        object : AdManager.AdHelper.Callback {
                            override fun onClosed() {
                                if (!AppUtils.isNetworkConnected(this@AppleIRRemoteActivity)) {
                                    // Without a network the key is not sent; the activity is
                                    // recreated after 500 ms instead.
                                    restartAfterDelay()
                                } else {
                                    sendKeyCode(keyCode, "dismissAds")
                                }
                                // A fresh rewarded ad is requested after each close, online or
                                // not.
                                AdManager.helper.loadRewardedAd(this@AppleIRRemoteActivity)
                            }
                        },
                    )
                } else {
                    dialogHelper?.showRewardDialog(
                        this,
                        resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                        object : DialogHelper.AcceptDialogListener {
                            override fun onAccepted(dialog: Dialog) {
                                AdManager.helper.showRewardedAd(
                                    this@AppleIRRemoteActivity,
                                    RemoteAdFailureListener(this@AppleIRRemoteActivity, keyCode),
                                )
                            }
                        },
                    )
                }
                // Returning here keeps the first press from also running through the counter
                // checks below.
                return
            }

            // While reward time is still active, the key is sent without any ad as long as the
            // network is up.
            if (!AppUtils.isTimeExpired()) {
                if (!AppUtils.isNetworkConnected(this)) {
                    restartAfterDelay()
                } else {
                    sendKeyCode(keyCode, "before start times")
                }
            } else {
                if (!AppUtils.isNetworkConnected(this)) {
                    // Postfix ++ stores the old count and then increments AdState: with
                    // launchCount 5, prefs get 5 and AdState.launchCount becomes 6. Offline
                    // presses still count.
                    MyApplication.Companion.app?.prefs?.launchCount = AdState.launchCount++
                    restartAfterDelay()
                } else if (AdState.launchCount <= 19) {
                    // A count of 19 still passes here and becomes 20, after which the next press
                    // goes to the ad branches below; each pass increments the counter the same
                    // postfix way.
                    MyApplication.Companion.app?.prefs?.launchCount = AdState.launchCount++
                    if (!AppUtils.isNetworkConnected(this)) {
                        restartAfterDelay()
                    } else {
                        sendKeyCode(keyCode, "before 19 clicks")
                    }
                } else if (AdState.rewardedAd == null) {
                    // Past 19 with no rewarded ad ready, the press goes to an interstitial; the
                    // counter keeps growing, so each further press takes this branch until a
                    // reward resets it to 0.
                    MyApplication.Companion.app?.prefs?.launchCount = AdState.launchCount++
                    AdManager.helper.showInterstitialAd(
                        this,
                        false,
                        object : AdManager.AdHelper.Callback {
                            override fun onClosed() {
                                MyApplication.Companion.app?.prefs?.expiryTime = 0L
                                if (!AppUtils.isNetworkConnected(this@AppleIRRemoteActivity)) {
                                    restartAfterDelay()
                                } else {
                                    sendKeyCode(keyCode, "dismissAds 1")
                                }
                                AdManager.helper.loadRewardedAd(this@AppleIRRemoteActivity)
                            }
                        },
                    )
                } else {
                    // With a rewarded ad ready, the user is asked to watch it;
                    // RewardAdTimeListener then grants reward time and sends the key, or resets
                    // state and still sends it if the ad fails. Only onAccepted is handled here.
                    dialogHelper?.showRewardDialog(
                        this,
                        resources.getString(R.string.str_to_add_more_time_for_ads_block),
                        object : DialogHelper.AcceptDialogListener {
                            override fun onAccepted(dialog: Dialog) {
                                AdManager.helper.showRewardedAd(
                                    this@AppleIRRemoteActivity,
                                    RewardAdTimeListener(this@AppleIRRemoteActivity, keyCode),
                                )
                            }
                        },
                    )
                }
            }
        } catch (e2: ParseException) {
            // Only ParseException is caught; other exceptions from the checks above are not
            // handled here.
            e2.printStackTrace()
            "onKeyClicked: " + e2.message
        }
    }

    /**
     * Maps a key number to a single code string and transmits it; numbers with no branch, such as
     * 6, 7 or 9, send nothing.
     */
    fun sendKeyCode(
        keyCode: Int,
        reason: String,
    ) {
        when (keyCode) {
            1 -> {
                transmitIr(parseIrData(irCodeOk))
            }

            2 -> {
                transmitIr(parseIrData(irCodeDown))
            }

            3 -> {
                transmitIr(parseIrData(irCodeLeft))
            }

            4 -> {
                transmitIr(parseIrData(irCodeRight))
            }

            5 -> {
                transmitIr(parseIrData(irCodeUp))
            }

            8 -> {
                transmitIr(parseIrData(irCodeMenu))
            }

            45 -> {
                transmitIr(parseIrData(irCodePlay))
            }

            // Key numbers 14, 15 and 16 all share the channel-down string, so they transmit
            // identical signals.
            14, 15, 16,
            -> transmitIr(
                parseIrData(
                    irCodeChannelDown,
                ),
            )

            17 -> {
                transmitIr(parseIrData(irCodeChannelUp))
            }

            18 -> {
                transmitIr(parseIrData(irCodeInput))
            }

            59 -> {
                transmitIr(parseIrData(irCodeSetting))
            }

            60 -> {
                transmitIr(parseIrData(irCodeStop))
            }

            61 -> {
                transmitIr(parseIrData(irCodeNext))
            }

            62 -> {
                transmitIr(parseIrData(irCodeRewind))
            }

            // Both 63 and 64 send the same volume code string.
            63, 64,
            -> transmitIr(
                parseIrData(
                    irCodeVolume,
                ),
            )
        }
    }

    /**
     * Used by the first-press reward dialog. It sends the key whether the reward is earned or the
     * ad fails, and it never touches the launch counter or the expiry time.
     */
    class RemoteAdFailureListener(
        private val activity: AppleIRRemoteActivity,
        private val keyCode: Int,
    ) : AdManager.AdHelper.RewardCallback {
        /**
         * Earning the reward only sends the pending key, or recreates the activity when offline;
         * this path grants no reward time.
         */
        override fun onEarned() {
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.activity.restartAfterDelay()
            } else {
                this.activity.sendKeyCode(this.keyCode, "onWatchNow")
            }
        }

        override fun onFailed() {
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.activity.restartAfterDelay()
            } else {
                this.activity.sendKeyCode(
                    this.keyCode,
                    "failedToLoad",
                )
            }
            // A new rewarded ad is requested after a failure, but not after onEarned.
            AdManager.helper.loadRewardedAd(this.activity)
        }

        /**
         * Closing the ad does nothing here; sending is left to onEarned and onFailed.
         */
        override fun onDismissed() {
        }
    }

    /**
     * Used once the press counter has passed 19. Both outcomes reset the counter to 0, so the next
     * 20 presses pass the counter check without ads; only onEarned also grants reward time.
     */
    class RewardAdTimeListener(
        private val activity: AppleIRRemoteActivity,
        private val keyCode: Int,
    ) : AdManager.AdHelper.RewardCallback {
        override fun onEarned() {
            // The counter is reset both in memory and in prefs, so the two stay equal at 0.
            AdState.launchCount = 0
            MyApplication.Companion.app?.prefs?.launchCount = AdState.launchCount
            val cal = Calendar.getInstance()
            "dismissAds currentTime: " + cal.timeInMillis
            // Calendar field 12 is Calendar.MINUTE, so this moves the time 30 minutes ahead: a
            // reward earned at 10:00:00 stores an expiry of 10:30:00, in milliseconds.
            cal.add(12, 30)
            "dismissAds add 2 minute: " + cal.timeInMillis
            MyApplication.Companion.app?.prefs?.expiryTime = cal.timeInMillis
            // Refreshes the countdown text and starts the service and receiver for the new expiry
            // before the key is sent.
            this.activity.updateRewardTimer()
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.activity.restartAfterDelay()
            } else {
                this.activity.sendKeyCode(this.keyCode, "onWatchNow 1")
            }
        }

        override fun onFailed() {
            AdState.launchCount = 0
            MyApplication.Companion.app?.prefs?.launchCount = AdState.launchCount
            // A failed ad grants no reward time: expiryTime is set to 0, yet the key is still sent
            // when online.
            MyApplication.Companion.app?.prefs?.expiryTime = 0L
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.activity.restartAfterDelay()
            } else {
                this.activity.sendKeyCode(
                    this.keyCode,
                    "failedToLoad 1",
                )
            }
            AdManager.helper.loadRewardedAd(this.activity)
        }

        override fun onDismissed() {
        }
    }

    /**
     * Stops FreeAccessServices if it is running; the countdown receiver has already been
     * unregistered by onPause.
     */
    override fun onDestroy() {
        super.onDestroy()

        dialogHelper?.dismissDialog()
        if (AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
            stopService(Intent(this, FreeAccessServices::class.java))
        }
    }

    /**
     * Called from onResume and after a reward is earned. When reward time has run out it hides the
     * countdown and returns; otherwise it shows the remaining time, starts FreeAccessServices if
     * needed and registers the countdown receiver.
     */
    fun updateRewardTimer() {
        try {
            if (AppUtils.isTimeExpired()) {
                findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.GONE
                return
            }

            val expiryTime = MyApplication.Companion.app?.prefs?.expiryTime
            val currentTime = System.currentTimeMillis()
            // Remaining whole seconds until the stored expiry; expiryTime!! throws if the app or
            // prefs are null, and only ParseException is caught below.
            val second = (expiryTime!! - currentTime) / 1000L

            // Worked example: 5,430,000 ms left gives second 5430, minutes 90 and hour 1, printed
            // as 01:30:30. Hours wrap at 24 because of hour % 24.
            val minutes = second / 60
            val hour = minutes / 60
            val time =
                StringBuilder()
                    .append(AppUtils.formatTwoDigits(hour % 24))
                    .append(':')
                    .append(AppUtils.formatTwoDigits(minutes % 60))
                    .append(':')
                    .append(AppUtils.formatTwoDigits(second % 60))
                    .toString()
            findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.txtRewardText)?.text = "" + time

            FreeAccessServices()
            freeAccessIntent = Intent(this, FreeAccessServices::class.java)
        } catch (e: ParseException) {
            e.printStackTrace()
            findViewById<TextView?>(R.id.txtRewardText)?.visibility = View.GONE
            return
        }
        try {
            // Checked first, so resuming while the service is already running does not call
            // startService again.
            if (!AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
                startService(freeAccessIntent)
            }
            // The receiver is registered once while the screen is resumed; this method runs on each onResume and
            // after each earned reward.
            if (!timerRegistered) registerReceiver(
                rewardTimeReceiver,
                IntentFilter("TIME_FREE_ACCESS"),
            )
            timerRegistered = true
        } catch (e2: Exception) {
            // If starting the service or registering the receiver fails, the error is only
            // printed, and the countdown text set above stays visible.
            e2.printStackTrace()
        }
    }

    // Reward timer receiver
    val rewardTimeReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // Handles TIME_FREE_ACCESS broadcasts and reads the Time extra as milliseconds left. A
            // broadcast with no extras is ignored, but one with extras and no Time key falls back
            // to 0 and takes the ended branch.
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                if (intent.extras != null) {
                    val time = intent.getLongExtra("Time", 0L)
                    val txtReward = findViewById<TextView>(R.id.txtRewardText)
                    if (time != 0L) {
                        txtReward?.visibility = View.VISIBLE
                        "Countdown seconds remaining: $time"
                        // Same arithmetic as updateRewardTimer: 90,000 ms gives second 90, minutes
                        // 1 and hour 0, shown as 00:01:30.
                        val second = time / 1000
                        val minutes = second / 60
                        val hour = minutes / 60
                        val time =
                            StringBuilder()
                                .append(AppUtils.formatTwoDigits(hour % 24))
                                .append(':')
                                .append(AppUtils.formatTwoDigits(minutes % 60))
                                .append(':')
                                .append(AppUtils.formatTwoDigits(second % 60))
                                .toString()
                        findViewById<TextView?>(R.id.txtRewardText)?.text = "$time"
                    } else {
                        // Once the countdown reports 0, this branch stops the service if it is
                        // still running and then hides the text view.
                        txtReward?.setText(R.string.str_reward_ended_hint)
                        // stopService
                        if (AppUtils.isServiceRunning(this@AppleIRRemoteActivity, FreeAccessServices::class.java)) {
                            stopService(Intent(this@AppleIRRemoteActivity, FreeAccessServices::class.java))
                        }
                        findViewById<TextView>(R.id.txtRewardText)?.visibility = View.GONE
                    }
                }
            }
        }

    /**
     * Handler() binds to the calling thread's Looper, so the caller's thread must have one, as the
     * main thread does. recreate() then rebuilds the activity, running onCreate again and
     * reloading its ads.
     */
    fun restartAfterDelay() {
        Handler().postDelayed({
            recreate()
        }, 500)
    }

    // Touchpad controller with swipe detection via base gesture listener
    class TrackPadTouchListener(
        private val activity: AppleIRRemoteActivity,
        context: Context,
        scrollView: View,
    ) : GestureListenerBase(context, scrollView as ScrollView) {
        /**
         * Touch start and end need no action; only the tap and the four swipes send codes.
         */
        override fun onTouchStart() {
        }

        override fun onTouchEnd() {
        }

        /**
         * Touchpad gestures call transmitIr directly, so they skip handleKeyPress and with it the
         * vibration, the ad checks and the network check.
         */
        public override fun onTap() {
            activity.transmitIr(activity.parseIrData(activity.irCodeOk))
        }

        public override fun onSwipeUp() {
            activity.transmitIr(activity.parseIrData(activity.irCodeUp))
        }

        public override fun onSwipeDown() {
            activity.transmitIr(activity.parseIrData(activity.irCodeDown))
        }

        public override fun onSwipeLeft() {
            activity.transmitIr(activity.parseIrData(activity.irCodeLeft))
        }

        public override fun onSwipeRight() {
            activity.transmitIr(activity.parseIrData(activity.irCodeRight))
        }
    }

    /**
     * Refreshing on every resume brings the countdown up to date after the screen returns and
     * re-registers the receiver that onPause removed.
     */
    override fun onResume() {
        super.onResume()
        updateRewardTimer()
    }

    /**
     * Records whether rewardTimeReceiver is registered; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so onPause checks this flag
     * first.
     */
    var timerRegistered = false

    override fun onPause() {
        super.onPause()
        if (timerRegistered) unregisterReceiver(rewardTimeReceiver)
        timerRegistered = false
    }

    // Converts a Pronto hex code into a carrier frequency and a pulse pattern in microseconds
    fun parseIrData(irData: String): IrSignal {
        // The string is split on single spaces, so words must be separated by exactly one space.
        // Per the Pronto layout, the first word is dropped, the second is the frequency word, and
        // the next two burst-pair counts are dropped too, so every word after them goes into the
        // pattern.
        val pattern =
            irData.split(" ")
                .toTypedArray()
        val code: MutableList<String?> =
            ArrayList(
                listOf<String?>(
                    *pattern,
                ),
            )
        code.removeAt(0)
        val irFreq = code.removeAt(0)
        // A Pronto frequency word counts units of 0.241246 µs per carrier cycle. For a word of hex
        // 0064 (100): 100 × 0.241246 = 24.1246 µs, and 1,000,000 / 24.1246 truncates to 41451 Hz.
        // A word that is not valid hex makes toInt(16) throw NumberFormatException, which nothing
        // in this method catches.
        val frequency = (1000000 / (irFreq!!.toInt(16) * 0.241246)).toInt()
        code.removeAt(0)
        code.removeAt(0)
        // Integer microseconds per carrier cycle: 1,000,000 / 41451 = 24. Truncating here makes
        // every duration a whole multiple of this unit, not of the exact cycle length.
        val unit = 1000000 / frequency
        val intArray = IntArray(code.size)
        for (i in code.indices) {
            // Each word counts carrier cycles; with a unit of 24, a word of 000A (10) becomes 240
            // µs. Even indexes are on-times and odd indexes off-times, as
            // ConsumerIrManager.transmit expects.
            intArray[i] = code[i]!!.toInt(16) * unit
        }

        return IrSignal(frequency, intArray)
    }

    /**
     * Built by parseIrData and read by transmitIr: the frequency is in hertz and the pattern
     * durations are in microseconds.
     */
    class IrSignal(
        val frequency: Int,
        val pattern: IntArray,
    )

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
