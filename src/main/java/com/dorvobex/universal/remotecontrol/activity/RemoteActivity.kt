/*
 * Hosts the TV remote screen: it builds a tabbed pager of remote and app fragments chosen by the
 * selected remote's course ID, puts remote button and dial-pad presses through ad, reward and
 * usage-count gates, and forwards allowed keys to the registered KeyCommandListener. Device search
 * runs in a bound CastDeviceSearchServices, whose discovery callbacks fill the shared tvList shown
 * by DeviceDialogFragment. A picked device goes through applyDeviceType to a connect, and the
 * outcome arrives in deviceListener, which stores the device in AdState and sets up text input.
 * Much of the state is static: the companion keeps the current activity in instance, so its
 * callbacks and the nested fragments and tasks cast it back to RemoteActivity and assume onCreate
 * has run. EventBus delivers key presses, dial-pad requests and device choices on the main thread,
 * and a countdown from FreeAccessServices arrives as broadcasts between onResume and onPause.
 */
package com.dorvobex.universal.remotecontrol.activity

import app.ui.DeviceListAdapter
import app.ui.RemoteListAdapter
import app.remote.ui.PairingDialogTask
import app.ui.UPnPDeviceAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidremotesdk.AndroidRemoteTv
import androidremotesdk.remote.Remotemessage
import app.remote.keys.AndroidTvFragment
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import app.remote.ui.DeviceCallbacks
import app.remote.ui.InterstitialRewardHandler
import app.remote.ui.RewardDialogHandler
import app.remote.ui.RemoteConnectAction
import app.remote.ui.DismissDialogClickListener
import app.remote.ui.SendPairingKeyClickListener
import app.remote.ui.ActivityHostnameVerifier
import app.remote.ui.DeviceConnectionHandler
import app.remote.ui.RemoteDialogAction
import app.remote.ui.AnimatorUpdateHandler
import app.remote.ui.KeyCommandTask
import apps.AppsFragment
import com.airbnb.lottie.LottieAnimationView
import com.pelvilia.core.AppInfo
import com.pelvilia.core.TextInputStatusInfo
import com.pelvilia.device.ConnectableDevice
import com.pelvilia.device.ConnectableDeviceListener
import com.pelvilia.discovery.DiscoveryManager
import com.pelvilia.discovery.DiscoveryManagerListener
import com.pelvilia.service.DeviceService
import com.pelvilia.service.capability.Command
import com.pelvilia.service.capability.KeyControl
import com.pelvilia.service.capability.Launcher
import com.pelvilia.service.capability.TextInputControl
import com.pelvilia.service.capability.listeners.ResponseListener
import com.pelvilia.service.command.ServiceCommandError
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import com.dorvobex.universal.remotecontrol.models.ConnectionDeviceEvent
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices
import com.dorvobex.universal.remotecontrol.service.FreeAccessServices
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import com.dorvobex.universal.remotecontrol.view.ViewPagerNoSwipe
import command.KeyCommandListener
import ui.dialogs.DialogHelper
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.SecureRandom
import java.text.ParseException
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.CipherSuite
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import app.tvremote.RemoteTvFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.remote.ui3.RemoteControlFragment
import app.remote.samsung.SamsungTvFragment
import ads.AdManager
import ads.AdState
import app.update.AdInitListener
import com.google.android.gms.ads.MobileAds
import toast.ToastHelper
import toast.ToastType
import ads.AppUtils
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory as ViewModelFactory
import app.remote.keycontrol.VizioAppsFragment
import app.remote.keycontrol.VizioTvFragment

/**
 * Publishes itself in the companion's instance field during onCreate. The companion, nested
 * fragments and async tasks all reach back into the activity through that field, so none of them
 * may run before onCreate; once a newer RemoteActivity is created, they act on the newer one.
 */
class RemoteActivity : BaseActivity() {

    /**
     * Adapter over MyApplication.upnpDevices that DeviceDialogFragment creates and shows in place
     * of the discovery list when the selected remote's course ID is AdState.codeFive; for every
     * other remote it stays null.
     */
    var pairingManager: UPnPDeviceAdapter? = null
    @JvmField
    var dialog: Dialog? = null
    /**
     * The device picker currently shown, if any. showDeviceDialog replaces it, and onDeviceReady
     * dismisses it once a device connects.
     */
    var deviceDialog: DeviceDialogFragment? = null
    /**
     * Set in onCreate when an already connected device reports the text-entry capability, and
     * again in onDeviceReady. Reading it before either assignment throws, which is why the delete
     * paths check isInitialized first.
     */
    lateinit var textInputControl: TextInputControl
    /**
     * Receives every key that passes the ad and connection gates, through dispatchKey. While it is
     * null, dispatched keys are silently dropped.
     */
    private var commandListener: KeyCommandListener? = null
    var serviceIntent: Intent? = null
    var vibrator: Vibrator? = null
    lateinit var bottomSheetViewModel: BottomSheetViewModel
    @JvmField
    var tempDialog: Dialog? = null
    /**
     * Handler that sendTextInput creates on the calling thread for each non-empty text;
     * typeNextCharacter posts the delayed per-character sends on it.
     */
    var typingHandler: Handler? = null
    /**
     * Index of the next character to type. sendTextInput resets it to 0, and typeNextCharacter
     * advances it before each delayed send.
     */
    var charIndex: Int = 0
    /**
     * Remote session that applyDeviceType creates for devices on the cast-service path;
     * AndroidTvPairing copies it into AdState.remoteTv when the session reports onConnected.
     */
    var androidRemoteTv: AndroidRemoteTv? = null
    /**
     * Inserted with %s and no quotes into the DEVICE_ID field of the JSON body that
     * sendPairingCancel sends, so it appears in the JSON as a bare token rather than as a quoted
     * string.
     */
    var deviceId: String = "343434466434343"
    /**
     * scheduleRetry resets this to -1, and pendingName to empty, 500 ms after a press that found
     * no network.
     */
    var pendingKey: Int = -1
    var pendingName: String = ""

    /**
     * Built in init as a DeviceConnectionHandler with argument 0. DeviceDialogFragment hands it to
     * the UPnP adapter as that adapter's click callback.
     */
    @SuppressLint("StaticFieldLeak")
    var backPressCallback: RemoteListAdapter.Callbacks

    /**
     * Receiver for the countdown broadcasts. updateRewardTimer registers it for the
     * TIME_FREE_ACCESS action and onPause unregisters it; timerRegistered keeps the two calls
     * paired.
     */
    val timerReceiver: BroadcastReceiver


    init {
        MyApplication.getInstance()?.timerPremium()?.preferences?.getInt("KEY_TV_STATE", 1)

        // Created in init so the handler receives this activity. The argument 0 sets it apart from
        // the DeviceConnectionHandler built with 1 in onCreate, which observes the device
        // LiveData.
        backPressCallback = DeviceConnectionHandler(this, 0)

        timerReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts without extras are ignored entirely. If other extras are present but
                // Time is missing, it reads as 0 and is handled as the end of the countdown.
                if (intent.extras != null) {
                    val millisUntilFinished = intent.getLongExtra("Time", 0L)
                    val rewardText = findView(R.id.txtRewardText) as TextView?

                    if (millisUntilFinished != 0L) {
                        rewardText?.visibility = View.VISIBLE
                        Log.d("RemoteActivity", "Countdown seconds remaining: $millisUntilFinished")
                        // Splits the remaining milliseconds into clock fields. For 3,725,000 ms
                        // this gives seconds 3725, minutes 62 and hours 1, shown after the modulo
                        // steps as the parts 1, 2 and 5. Hours wrap at 24, so 25 hours left shows
                        // as 1.
                        val seconds = millisUntilFinished / 1000
                        val minutes = seconds / 60
                        val hours = minutes / 60
                        val text = "" + AppUtils.formatTwoDigits(hours % 24) + ':' +
                                AppUtils.formatTwoDigits(minutes % 60) + ':' +
                                AppUtils.formatTwoDigits(seconds % 60)

                        (findView(R.id.txtRewardText) as TextView?)?.text = "$text"
                    } else {
                        // At zero, the end-of-reward hint is set, the FreeAccessServices countdown
                        // is stopped if it still runs, and the label is then hidden.
                        rewardText?.setText(R.string.str_reward_ended_hint)
                        if (AppUtils.isServiceRunning(
                                this@RemoteActivity,
                                FreeAccessServices::class.java
                            )
                        ) {
                            stopService(Intent(this@RemoteActivity, FreeAccessServices::class.java))
                        }
                        (findView(R.id.txtRewardText) as TextView?)?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Looks views up through the AppCompat delegate and memoizes them in viewCache by id. Only
     * non-null results are stored, so an id missing from the layout is searched again on every
     * call.
     */
    fun findView(id: Int): View? {
        val cache = viewCache
        var v = cache[id]
        if (v == null) {
            v = delegate.findViewById<View>(id)
            if (v != null) cache[id] = v
        }
        return v
    }

    override fun onBackPressed() {
        // Routes back presses through the dispatcher so that any registered OnBackPressedCallback
        // handles them first; the toolbar back button comes here as well.
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * EventBus subscriber, run on the main thread. A dial-pad request replaces any visible dial
     * pad with a fresh one. Otherwise, an event that carries a device starts the type mapping and
     * connection flow in applyDeviceType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectableDeviceEvent(connectableDeviceEvent: ConnectionDeviceEvent?) {
        if (connectableDeviceEvent != null && connectableDeviceEvent.isOpenDpad) {
            // The tag is shared with the show call below, so the dial pad found under it is
            // dismissed before the new one is shown.
            val shownPad = supportFragmentManager.findFragmentByTag("RemoteActivity") as DialPadDialogFragment?
            if (shownPad != null && shownPad.isVisible) {
                shownPad.dismiss()
            }
            DialPadDialogFragment().show(
                supportFragmentManager,
                "RemoteActivity"
            )
        } else if (connectableDeviceEvent?.device != null) {
            val isSecondTimeConnect = connectableDeviceEvent.isSecondTimeConnect
            // applyDeviceType only assigns codeOne, codeTwo, codeFour or codeSeven. The check
            // below therefore sees codeFive only when the device's service name matched none of
            // its cases and the earlier course ID remained.
            applyDeviceType(connectableDeviceEvent.device)
            if (selectedRemote?.getCourseID() == AdState.codeFive) {
                // For codeFive remotes this marks the device usable, so key presses dispatch
                // directly instead of calling connectSelectedDevice.
                AdState.deviceReady = true
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote)
        AppUtils.applyBarColors(this)
        // Published before anything else runs, so the companion callbacks, dialogs and the service
        // start below can reach this activity through instance.
        instance = this@RemoteActivity
        dialogHelper = DialogHelper(this)

        // The ViewModel comes from the custom factory. Its deviceLiveData is observed by a
        // DeviceConnectionHandler built with 1, and onDeviceReady feeds it through updateDevice.
        bottomSheetViewModel =
            ViewModelProviders.of(this, ViewModelFactory()).get(BottomSheetViewModel::class.java)
        bottomSheetViewModel.deviceLiveData.observe(this, DeviceConnectionHandler(this, 1))
        // The launching intent must carry the remote under REMOTE_MODEL_KEY; without it the !!
        // throws and the screen fails to open. The value replaces the static placeholder in the
        // companion.
        selectedRemote = intent.getParcelableExtra<RemoteDetailModal>("REMOTE_MODEL_KEY")!!

        // EventBus throws on a second registration of the same subscriber, so registration is
        // attempted only when this instance is not registered yet. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (toolbarHolder?.textTitle as TextView?)?.text =
            selectedRemote?.getCourseName()?.toString() ?: "null"
        (toolbarHolder?.btnReloadDevice as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnBack as ImageView?)?.setOnClickListener {
            onBackPressed()
        }

        // A device that is already connected is reused: its text input control and app list are
        // set up here in the same way onDeviceReady does for a fresh connection.
        if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
            if (AdState.connectedDevice?.hasCapabilities("TextInputControl.Enter") == true) {
                textInputControl = AdState.connectedDevice?.textInputControl!!
            }
            // The app list result goes to AppListListener. A device without a launcher only logs.
            if (AdState.connectedDevice?.launcher != null) {
                AdState.connectedDevice?.launcher!!.getAppList(
                    AppListListener()
                )
            } else {
                Log.e("RemoteActivity", "onCreate null launcher.. ")
            }
        }

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Ads are initialised and an interstitial load is started before any key press, so the
        // first gated press already has a load in flight.
        MobileAds.initialize(this, AdInitListener.INSTANCE)
        AdManager.helper.loadInterstitialAd(this)

        // setupWithViewPager links the tabs to the pager before the pager has an adapter.
        // TabLayout then fills its tabs when the adapter is set a few lines below.
        val tabLayout = findView(R.id.tabLayout) as TabLayout?
        tabLayout?.setupWithViewPager(
            findView(
                R.id.viewPager
            ) as ViewPagerNoSwipe?
        )
        // Fragments must be added before the adapter is attached to the pager, because addFragment
        // never calls notifyDataSetChanged.
        val adapter = TabPagerAdapter(supportFragmentManager)

        // Chooses the pages from the course ID. codeFive, codeTwo and codeOne get a REMOTE tab and
        // a CHANNEL tab, while codeSeven and codeFour get a single REMOTE page with the tab strip
        // hidden. Any other ID leaves the pager empty.
        when (selectedRemote?.getCourseID()) {

            AdState.codeFive -> {
                adapter.addFragment(VizioTvFragment(), "REMOTE")
                adapter.addFragment(VizioAppsFragment(), "CHANNEL")
            }

            AdState.codeSeven -> {
                (findView(R.id.tabLayout) as TabLayout?)?.visibility = View.GONE
                adapter.addFragment(AndroidTvFragment(), "REMOTE")
            }

            AdState.codeTwo -> {
                adapter.addFragment(RemoteTvFragment(), "REMOTE")
                adapter.addFragment(AppsFragment(), "CHANNEL")
            }

            AdState.codeFour -> {
                (findView(R.id.tabLayout) as TabLayout?)?.visibility = View.GONE
                adapter.addFragment(SamsungTvFragment(), "REMOTE")
            }

            AdState.codeOne -> {
                adapter.addFragment(RemoteControlFragment(), "REMOTE")
                adapter.addFragment(AppsFragment(), "CHANNEL")
            }
        }

        val viewPager = findView(R.id.viewPager) as ViewPagerNoSwipe?
        viewPager?.adapter = adapter

        (toolbarHolder?.btnMore as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnReloadDevice as ImageView?)?.visibility = View.INVISIBLE
        (toolbarHolder?.btnBack as ImageView?)?.setOnClickListener {
            onBackPressed()
        }

        // Every remote except codeFive starts and binds the cast search service. codeFive remotes
        // list UPnP devices from MyApplication instead, as DeviceDialogFragment shows.
        if (selectedRemote?.getCourseID() != AdState.codeFive) {
            try {
                // The service is started as well as bound, so it keeps running after the binding
                // ends; onDestroy stops it explicitly.
                val myService = Intent(instance, CastDeviceSearchServices::class.java)
                instance?.startService(myService)

                Log.e("castnet12345_mBound", serviceBound.toString())

                // serviceBound is static and survives this activity, so binding is skipped while
                // an earlier binding is still recorded. serviceConnection sets it to true.
                if (!serviceBound) {
                    instance?.bindService(
                        myService,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            } catch (e: Exception) {
                // A failure to start or bind is logged, and the screen carries on without device
                // search.
                Log.e("RemoteActivity", "onServiceStart: " + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Main-thread EventBus handler for a remote button press. After a short vibration it checks,
     * in order: a one-time ad gate, the reward period, the network, a 20-press free counter, and
     * finally an interstitial or reward dialog. Only the paths that reach dispatchKey send the key
     * here; the ad paths hand keyCode to their handler objects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentKeyEvent(event: ButtonKeyEvent?) {
        if (event == null) {
            Log.e("RemoteActivity", "onFragmentKeyEvent view null: ")
            return
        }
        val keyCode = event.value
        vibrate()
        try {
            // This stored flag is set to true on its first false read, so only one press per reset
            // of the flag enters this branch and is diverted to an ad instead of being sent.
            val timeNotExpired =
                MyApplication.getInstance()?.timerPremium()?.isTimeExpired() == false
            if (timeNotExpired) {
                MyApplication.getInstance()?.timerPremium()?.setTimeExpired(true)
                // Without a loaded rewarded ad, the interstitial is shown and the key goes to
                // InterstitialRewardHandler; with one, the reward dialog is offered.
                if (AdState.rewardedAd == null) {
                    AdManager.helper.showInterstitialAd(this, true, InterstitialRewardHandler(this, keyCode))
                    return
                }
                dialogHelper?.showRewardDialog(
                    this,
                    resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                    RewardDialogHandler(this, keyCode)
                )
                return
            }
            // While AppUtils.isTimeExpired reports false, the press is not counted. It only needs
            // a network and a device that is ready for this remote type.
            if (!AppUtils.isTimeExpired()) {
                if (!AppUtils.isNetworkConnected(this)) {
                    // With no network the press is dropped; scheduleRetry only clears the pending
                    // key state after 500 ms.
                    scheduleRetry()
                    return
                }
                // Readiness depends on the remote. codeFive needs AdState.deviceReady and
                // otherwise calls connectSelectedDevice, dropping this press. codeSeven needs
                // AdState.remoteTv. All others need a connected AdState.connectedDevice. A failed
                // check opens the reconnect dialog.
                when (selectedRemote?.getCourseID()) {
                    AdState.codeFive -> {
                        if (AdState.deviceReady) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            connectSelectedDevice()
                        }
                    }

                    AdState.codeSeven -> {
                        if (AdState.remoteTv != null) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            dialogHelper?.showConnectionDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                DialogCallbackD()
                            )
                        }
                    }

                    else -> {
                        if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                            dispatchKey(keyCode, "from last else part")
                        } else {
                            dialogHelper?.showConnectionDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                DialogCallbackE()
                            )
                        }
                    }
                }
                return
            }
            // Past this point the free period has expired, so every press advances launchCount,
            // even one that fails for lack of network.
            if (!AppUtils.isNetworkConnected(this)) {
                // The post-increment stores the old count: with launchCount at 5, the preferences
                // get 5 and the field becomes 6.
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount++)
                scheduleRetry()
                return
            }
            // Presses while the counter is 0 through 19 go straight to the device, which is twenty
            // presses after a reset. The press at count 19 is stored as 19 and leaves the counter
            // at 20, so the next press falls through to the ads below.
            if (AdState.launchCount <= 19) {
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount++)
                when (selectedRemote?.getCourseID()) {
                    AdState.codeFive -> {
                        if (AdState.deviceReady) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            connectSelectedDevice()
                        }
                    }

                    AdState.codeSeven -> {
                        if (AdState.remoteTv != null) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            dialogHelper?.showConnectionDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                DialogCallbackF()
                            )
                        }
                    }

                    else -> {
                        if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                            dispatchKey(keyCode, "from < 19 counter")
                        } else {
                            dialogHelper?.showConnectionDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                DialogCallbackG()
                            )
                        }
                    }
                }
                return
            }
            // Beyond the free count, the interstitial path still advances the counter and passes
            // the key to RemoteConnectAction. The reward dialog path leaves the counter unchanged
            // and passes the key to RemoteDialogAction.
            if (AdState.rewardedAd == null) {
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount++)
                AdManager.helper.showInterstitialAd(this, false, RemoteConnectAction(this, keyCode))
                return
            }
            dialogHelper?.showRewardDialog(
                this,
                resources.getString(R.string.str_to_add_more_time_for_ads_block),
                RemoteDialogAction(this, keyCode)
            )
        } catch (e: ParseException) {
            // Only ParseException is caught; it is logged and the press is dropped.
            e.printStackTrace()
            Log.d("RemoteActivity", "onKeyClicked: " + e.message)
        }
    }

    /**
     * Teardown undoes what onCreate set up: the EventBus registration, any open helper dialog,
     * discovery and the search service, and then the reward countdown service.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        dialogHelper?.dismissDialog()
        // searchService is set only while the service connection is up, so discovery is stopped
        // only after a binding has completed.
        if (searchService != null) {
            searchService?.stopDiscovery()
            searchService?.stopService(
                Intent(
                    this,
                    CastDeviceSearchServices::class.java
                )
            )
            serviceBound = false // the screen's binding goes with it: the next remote screen binds and searches anew
        }

        // FreeAccessServices is stopped when the screen goes away; updateRewardTimer starts it
        // again on the next resume while a reward period runs.
        if (AppUtils.isServiceRunning(
                this,
                FreeAccessServices::class.java
            )
        ) {
            stopService(Intent(this, FreeAccessServices::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume recomputes the reward label from the stored end time and, while the reward
        // is active, starts the countdown service and registers the receiver again.
        updateRewardTimer()
    }

    /**
     * True while timerReceiver is registered. updateRewardTimer sets it and onPause clears it, so
     * registration and unregistration stay balanced across resume and pause.
     */
    var timerRegistered = false

    override fun onPause() {
        super.onPause()
        // Unregistering is skipped when the receiver was never registered, for example when the
        // reward had already expired at resume and updateRewardTimer returned early.
        if (timerRegistered) unregisterReceiver(timerReceiver)
        timerRegistered = false
    }

    /**
     * Sends a PUT to the pairing cancel endpoint on port 7345 of the given host from a pool
     * thread. Then, on the main thread, it clears the local pairing state: deviceReady, the stored
     * auth token and the pending name. Every exception in the request is caught, so the reset
     * happens whether or not the TV answered.
     */
    @SuppressLint("StaticFieldLeak")
    fun sendPairingCancel(hStr: String) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                try {
                    Log.e("RemoteActivity", "callCommonRequest: .......2")
                    // Only DEVICE_ID varies. The challenge type, response value and request token
                    // are fixed in the format string.
                    val deviceCancelObj = String.format(
                        "{\"DEVICE_ID\": %s,\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"1111\",\"PAIRING_REQ_TOKEN\": 0}",
                        deviceId
                    )
                    var mediaType = "application/json".toMediaTypeOrNull()
                    Log.e("RemoteActivity", "callCommonRequest: content :$deviceCancelObj")
                    // JSON body, encoded with the media type's charset or UTF-8
                    var charset: Charset = Charsets.UTF_8
                    // For application/json, which has no charset, the type becomes
                    // application/json; charset=utf-8 and the body is encoded in UTF-8.
                    if (mediaType != null) {
                        val mediaCharset = mediaType.charset(null)
                        if (mediaCharset == null) {
                            mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
                        } else {
                            charset = mediaCharset
                        }
                    }
                    val bytes = deviceCancelObj.toByteArray(charset)
                    val length = bytes.size
                    // Bounds check over the whole array; with offset 0 and a count equal to the
                    // size, it passes for any body.
                    okhttp3.internal.checkOffsetAndCount(bytes.size.toLong(), 0L, length.toLong())
                    val requestBody = bytes.toRequestBody(mediaType, 0, length)

                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())
                    // Three connection specs are offered: a copy of MODERN_TLS narrowed to TLS 1.2
                    // down to 1.0 and the six listed suites, then MODERN_TLS itself, then
                    // CLEARTEXT.
                    val connectionSpecs = ArrayList<ConnectionSpec>()
                    val baseSpec = ConnectionSpec.MODERN_TLS
                    val specBuilder = ConnectionSpec.Builder(baseSpec)
                    specBuilder.supportsTlsExtensions(true)
                    specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    specBuilder.cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256)
                    connectionSpecs.add(specBuilder.build())
                    connectionSpecs.addAll(Arrays.asList(baseSpec, ConnectionSpec.CLEARTEXT))

                    val clientBuilder = OkHttpClient.Builder()
                    clientBuilder.hostnameVerifier(ActivityHostnameVerifier.ACTIVITY_DEFAULT)
                    clientBuilder.connectionSpecs(connectionSpecs)
                    clientBuilder.sslSocketFactory(
                        sslContext.socketFactory,
                        AppUtils.trustAllManagers()[0] as X509TrustManager
                    )
                    // Connecting gives up after 5 seconds, while reading and writing may each take
                    // up to 3 minutes.
                    clientBuilder.connectTimeout(5L, TimeUnit.SECONDS)
                    clientBuilder.readTimeout(3L, TimeUnit.MINUTES)
                    clientBuilder.writeTimeout(3L, TimeUnit.MINUTES)
                    val client = clientBuilder.build()

                    val requestBuilder = Request.Builder()
                    requestBuilder.url("https://$hStr:7345/pairing/cancel")
                    requestBuilder.method("PUT", requestBody)
                    requestBuilder.addHeader("Content-Type", "application/json")
                    // execute() blocks this pool thread until the response arrives or a timeout
                    // throws into the catch below.
                    val response = client.newCall(requestBuilder.build()).execute()
                    Log.e("RemoteActivity", "callCommonRequest: .......3")
                    // The body is read fully and logged; a null body throws and is caught like any
                    // other failure.
                    Log.e("RemoteActivity", "callCommonRequest: response:" + response.body!!.string())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onPreExecute() {
                super.onPreExecute()
                Log.e("RemoteActivity", "callCommonRequest: .......1")
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                // Runs on the main thread after doInBackground returns, which it does on every
                // outcome.
                AdState.deviceReady = false
                val preferences = MyApplication.getInstance()?.timerPremium()
                if (preferences != null) {
                    // The token is blanked and written at once with commit rather than later.
                    preferences.editor.putString("KEY_TV_AUTH_TOKEN", "")
                    preferences.editor.commit()
                }
                AdState.instance.setPendingName("")
            }
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    /**
     * Sends nothing again: after 500 ms on the calling thread's looper it resets pendingKey to -1
     * and pendingName to empty.
     */
    fun scheduleRetry() {
        Handler().postDelayed({
            pendingKey = -1
            pendingName = ""
        }, 500L)
    }

    /**
     * Types text on the connected device one character at a time. The first character is sent with
     * an Enter at once, and typeNextCharacter sends each later one, also with an Enter, every 700
     * ms. Empty input sends a delete instead, and a missing network or device opens the matching
     * dialog.
     */
    fun sendTextInput(input: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))

        if (AppUtils.isNetworkConnected(this)) {
            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                // Typing restarts at the first character on every call, even if an earlier text is
                // still being typed.
                charIndex = 0
                if (input.isEmpty()) {
                    // An empty string acts as a backspace; nothing is sent while no text input
                    // control has been set up.
                    if (::textInputControl.isInitialized) textInputControl.sendDelete()
                }
                else {
                    // Handler() binds to the calling thread's looper, so this must run on a thread
                    // that has one, such as the UI thread.
                    typingHandler = Handler()
                    if (AdState.connectedDevice != null) {
                        // Only devices that report the TextInputControl.Enter capability get text;
                        // for any other device the call only logs.
                        if (AdState.connectedDevice?.hasCapability("TextInputControl.Enter") == true) {
                            val chars = input.toCharArray()
                            if (chars.isNotEmpty()) {
                                // Each character is URL-encoded on its own before it is sent, so a
                                // space goes out as + and an & as %26.
                                val res = URLEncoder.encode("" + chars[charIndex])
                                Log.e("RemoteActivity", "searchTextFromTv: $res")
                                textInputControl.sendText(res)
                                textInputControl.sendEnter()

                                typeNextCharacter(chars)

                            }
                        } else {
                            Log.e("RemoteActivity", "searchTextFromTv: ")
                        }
                    }
                }
            } else {

                // Confirming the reconnect dialog opens the device picker; dismissing it does
                // nothing.
                dialogHelper?.showConnectionDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ReconnectDialogListener {
                        override fun onDismissed(dialog: Dialog) {

                        }

                        override fun onConfirmed(dialog: Dialog) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            // Without a network, the Wi-Fi dialog offers either to open Wi-Fi settings or to close
            // itself.
            dialogHelper?.showWifiDisconnectedDialog(
                this,
                object : DialogHelper.WifiDialogListener {
                    override fun onCancelled(dialog: Dialog) {
                        dialog?.dismiss()
                    }

                    override fun onOpenSettings(dialog: Dialog) {
                        AppUtils.openWifiSettings(this@RemoteActivity)
                    }
                }
            )

        }
    }

    /**
     * Sets the selected remote's course ID and display name from the device's connected service
     * names, then connects the device only after an interstitial closes. Service names that match
     * none of the cases, including a null that toString turns into the text null, leave the remote
     * unchanged.
     */
    fun applyDeviceType(device: ConnectableDevice?) {
        when (device?.connectedServiceNames.toString()) {
            "webOS TV" -> {
                selectedRemote?.setCourseID(AdState.codeTwo)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_menu_lg_tv
                    )
                )
            }
            "DLNA" ->
                if (device?.friendlyName.toString().contains("LG")) {
                    // Within DLNA, a friendlyName containing the two checked capital letters
                    // selects codeTwo, and any other DLNA device selects codeFour. The match is
                    // case-sensitive.
                    selectedRemote?.setCourseID(AdState.codeTwo)
                    selectedRemote?.setCourseName(
                        instance?.resources?.getString(
                            R.string.str_menu_lg_tv
                        )
                    )
                } else {
                    selectedRemote?.setCourseID(AdState.codeFour)
                    selectedRemote?.setCourseName(
                        instance?.resources?.getString(
                            R.string.str_menu_samsung_tv
                        )
                    )
                }
            "Roku" -> {
                selectedRemote?.setCourseID(AdState.codeOne)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_menu_roku
                    )
                )

            }
            "Chromecast" -> {
                selectedRemote?.setCourseID(AdState.codeSeven)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_android_tv
                    )
                )

            }
        }
        // The connection starts only in onClosed, after the ad. instance must still hold a
        // RemoteActivity, or the cast throws.
        AdManager.helper.showInterstitialAd(instance as RemoteActivity, false, object : AdManager.AdHelper.Callback {
            override fun onClosed() {
                if (device?.connectedServiceNames == "Chromecast") { // an Android TV is paired first, then connected
                    androidRemoteTv = AndroidRemoteTv().also { it.connect(device.ipAddress, AndroidTvPairing(device)) }
                    return
                }
                device?.let { it.addListener(deviceListener); it.connect() } // onDeviceReady comes from the device
            }
        })
    }

    /** The picked Android TV's remote: the code the TV shows goes in the pairing code dialog; once paired it is AdState.remoteTv. */
    inner class AndroidTvPairing(private val device: ConnectableDevice) : AndroidRemoteTv.Listener {
        /**
         * The pairing code is entered through PairingDialogTask, which is posted to the UI thread
         * because it shows a dialog.
         */
        override fun onSecretRequested() = runOnUiThread(PairingDialogTask(device, 0))

        /**
         * Besides storing the session, this attaches deviceListener and connects the device on the
         * UI thread. The codeSeven key and dial-pad paths check AdState.remoteTv before sending.
         */
        override fun onConnected() {
            AdState.remoteTv = androidRemoteTv
            runOnUiThread { device.addListener(deviceListener); device.connect() }
        }

        /**
         * Errors from the session are shown as an error toast on the UI thread.
         */
        override fun onError(message: String) = runOnUiThread { showErrorToast(message) }
    }


    /**
     * Subscribed in onDeviceReady so the device's text input status stream has a receiver; both
     * callbacks ignore what arrives.
     */
    class TextInputStatusLogger : TextInputControl.TextInputStatusListener {
        override fun onSuccess(statusInfo: TextInputStatusInfo?) {
        }

        override fun onError(error: ServiceCommandError?) {
        }
    }

    /**
     * App list listener that ignores results and only logs errors.
     */
    class AppListLogger : Launcher.AppListListener {
        override fun onSuccess(appList: List<AppInfo>?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("RemoteActivity", "AppList:onError  " + error?.message)
        }
    }

    /**
     * Sends the whole text in one sendText call followed by one Enter, without the per-character
     * delay or URL encoding of sendTextInput. Empty text sends a delete, and the network and
     * connection checks are the same as in sendTextInput.
     */
    fun sendTextToTv(s1: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))

        if (AppUtils.isNetworkConnected(this)) {
            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                if (s1.isEmpty()) {
                    if (::textInputControl.isInitialized) textInputControl.sendDelete()
                } else {
                    if (AdState.connectedDevice != null) {
                        if (AdState.connectedDevice?.hasCapability("TextInputControl.Enter") == true) {
                            // Needs textInputControl to be set whenever the capability is
                            // reported; onCreate and onDeviceReady both assign it for such
                            // devices.
                            textInputControl.sendText(s1)
                            textInputControl.sendEnter()
                        }
                    }
                }
            } else {

                dialogHelper?.showConnectionDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ReconnectDialogListener {
                        override fun onDismissed(dialog: Dialog) {

                        }

                        override fun onConfirmed(dialog: Dialog) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showWifiDisconnectedDialog(
                this,
                object : DialogHelper.WifiDialogListener {
                    override fun onCancelled(dialog: Dialog) {
                        dialog?.dismiss()
                    }

                    override fun onOpenSettings(dialog: Dialog) {
                        AppUtils.openWifiSettings(this@RemoteActivity)
                    }
                }
            )
        }
    }

    /**
     * Passes the text as given to the device's KeyControl.sendInputValue, with no Enter, no
     * empty-string case and no capability check; only the network and the connection are checked.
     */
    fun sendKeyInput(s1: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))
        if (AppUtils.isNetworkConnected(this)) {
            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                AdState.connectedDevice?.keyControl?.sendInputValue(s1)
            } else {

                dialogHelper?.showConnectionDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ReconnectDialogListener {
                        override fun onDismissed(dialog: Dialog) {

                        }

                        override fun onConfirmed(dialog: Dialog) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showWifiDisconnectedDialog(
                this,
                object : DialogHelper.WifiDialogListener {
                    override fun onCancelled(dialog: Dialog) {
                        dialog?.dismiss()
                    }

                    override fun onOpenSettings(dialog: Dialog) {
                        AppUtils.openWifiSettings(this@RemoteActivity)
                    }
                }
            )
        }
    }

    /**
     * Sets the receiver of dispatched keys; a later call replaces the earlier receiver.
     */
    fun setCommandListener(commandListener: KeyCommandListener) {
        this.commandListener = commandListener
    }

    /**
     * Reconnects the saved device for codeFive remotes from preferences. A device stored as JSON
     * under KEY_SELECTED_DEVICE, together with a non-empty auth token, marks the device ready and
     * starts KeyCommandTask in the pool. A missing device or token opens the reconnect dialog
     * instead.
     */
    fun connectSelectedDevice() {

        val gson = Gson()
        // A null application instance gives a null string, which Gson turns into a null device and
        // so into the reconnect dialog.
        val json = MyApplication.getInstance()?.timerPremium()
            ?.let { it.preferences.getString("KEY_SELECTED_DEVICE", "") }
        val selectedDevice: UPnPDevice? = gson.fromJson(
            json, UPnPDevice::class.java
        )
        if (selectedDevice != null) {
            if (MyApplication.getInstance()?.timerPremium()?.getAuthToken()
                    ?.isNotEmpty() == true
            ) {
                // Before the task starts, the host address goes into AdState's pending name, the
                // tv state is set to 3 and deviceReady to true, so later key presses dispatch
                // directly.
                AdState.instance.setPendingName(selectedDevice.hostAddress)
                MyApplication.getInstance()?.timerPremium()?.setTvState(3)
                AdState.deviceReady = true
                KeyCommandTask(4, 0, this, selectedDevice).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR
                )

            } else {

                dialogHelper?.showConnectionDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ReconnectDialogListener {
                        override fun onDismissed(dialog: Dialog) {

                        }

                        override fun onConfirmed(dialog: Dialog) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showConnectionDialog(
                this,
                resources.getString(R.string.str_remote_connection_issue_msg),
                object : DialogHelper.ReconnectDialogListener {
                    override fun onDismissed(dialog: Dialog) {

                    }

                    override fun onConfirmed(dialog: Dialog) {
                        showDeviceDialog()
                    }
                }
            )
        }
    }


    /**
     * Replaces any visible device picker with a new one. deviceDialog keeps the latest picker so
     * onDeviceReady can dismiss it.
     */
    fun showDeviceDialog() {
        if (deviceDialog != null && deviceDialog!!.isVisible) {
            deviceDialog!!.dismiss()
        }
        deviceDialog = DeviceDialogFragment()
        deviceDialog!!.show(
            this.supportFragmentManager,
            "DeviceDialog"
        )
    }

    /**
     * One 100 ms buzz per press; does nothing when the vibrator service was unavailable.
     */
    fun vibrate() {
        vibrator?.vibrate(100L)
    }

    /**
     * Shows the time left until the stored reward end time and keeps it updated:
     * FreeAccessServices is started if it is not running, and timerReceiver is registered for its
     * TIME_FREE_ACCESS broadcasts. When AppUtils reports the time expired, the label is hidden and
     * neither step runs.
     */
    fun updateRewardTimer() {
        try {

            if (AppUtils.isTimeExpired()) {
                (findView(R.id.txtRewardText) as TextView?)?.visibility = View.GONE
                return
            }

            // The remaining seconds are truncated. For 90,061,000 ms left this is 90061 s, which
            // gives seconds 1, minutes 1 and hours 25 mod 24, that is 1.
            val seconds = (MyApplication.getInstance()?.timerPremium()?.getRewardEndTime()!!
                    - System.currentTimeMillis()) / 1000
            val minutes = seconds / 60

            val realSecond = seconds % 60

            val realMin = minutes % 60

            val realHour = minutes / 60 % 24

            val text =
                AppUtils.formatTwoDigits(realHour) + ":" +
                        AppUtils.formatTwoDigits(realMin) + ":" +
                        AppUtils.formatTwoDigits(realSecond)

            (findView(R.id.txtRewardText) as TextView?)?.visibility = View.VISIBLE
            (findView(R.id.txtRewardText) as TextView?)?.text = "$text"

            serviceIntent = FreeAccessServices().let {
                Intent(this, FreeAccessServices::class.java)
            }

            try {

                // Starting is skipped while the service already runs.
                if (!AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
                    startService(serviceIntent)
                }
                // Registers once per resume cycle; onPause undoes it.
                if (!timerRegistered) registerReceiver(timerReceiver, IntentFilter("TIME_FREE_ACCESS"))
                timerRegistered = true

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: ParseException) {
            // A ParseException hides the label.
            e.printStackTrace()
            (findView(R.id.txtRewardText) as TextView?)?.visibility = View.GONE
        }

    }

    /**
     * Forwards the key code to commandListener; name is only a label from the caller and is not
     * used. Callers include the main thread and, through the dial-pad tasks, AsyncTask worker
     * threads.
     */
    fun dispatchKey(keyCode: Int, name: String) {
        commandListener?.sendKey(keyCode)
    }

    /**
     * Pager adapter backed by two parallel lists. addFragment appends a fragment and its tab title
     * at the same index, so getItem and getPageTitle stay aligned. The manager must not be null.
     */
    inner class TabPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(
            manager!!
        ) {
        private val fragments: MutableList<Fragment> = ArrayList()

        private val titles: MutableList<String> = ArrayList()

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getPageTitle(i: Int): CharSequence? {
            return titles[i]
        }
    }

    /**
     * Process-wide state for the remote screens, which outlives any single activity. It holds the
     * found-device lists, the search service binding, the open pairing dialogs and the last
     * created activity in instance.
     */
    companion object ConnectionHelper {

        /**
         * Points at the companion itself, so Java callers can reach these members through a static
         * field.
         */
        @JvmField
        val helper: ConnectionHelper = this
        /**
         * Set by onCreate. onDestroy does not clear it, so it keeps the last created activity.
         */
        @JvmField
        var instance: Context? = null
        /**
         * Created in onCreate for the current activity. The companion and the fragments use it for
         * every connection, Wi-Fi and reward dialog.
         */
        var dialogHelper: DialogHelper? = null
        /**
         * True from onServiceConnected until onServiceDisconnected or onDestroy; onCreate binds
         * only while it is false.
         */
        var serviceBound = false
        /**
         * Placeholder until onCreate replaces it with the remote from the intent. applyDeviceType
         * and onDeviceReady rewrite its course ID, which every key path reads to choose how to
         * send.
         */
        @JvmField
        var selectedRemote: RemoteDetailModal? = RemoteDetailModal()
        /**
         * Filtered, address-deduplicated list shown by the device picker. It is cleared on each
         * new service connection and handed to MyApplication after every discovery add.
         */
        var tvList: ArrayList<ConnectableDevice> = ArrayList()
        /**
         * Every device reported by discovery, in arrival order, with no filtering or
         * deduplication.
         */
        var discoveredDevices: ArrayList<ConnectableDevice> = ArrayList()
        /**
         * Adapter of the open device picker. Connection events refresh its icons, and discovery
         * notifies it when the list changes. It stays null until a picker has been shown.
         */
        var progressHelper: DeviceListAdapter? = null
        /**
         * Full-screen dialog for FIRST_SCREEN pairing; pairingCodeDialog below serves PIN_CODE and
         * MIXED. Both are dismissed when a device becomes ready, fails or disconnects.
         */
        var pairDialog: Dialog? = null
        @JvmField
        var pairingCodeDialog: Dialog? = null


        /**
         * Set by onServiceConnected and cleared by onServiceDisconnected; onDestroy uses it to
         * stop discovery and the service.
         */
        var searchService: CastDeviceSearchServices? = null

        /**
         * Both toasts cast instance to RemoteActivity, so they must be called while instance holds
         * one.
         */
        fun showSuccessToast(s1: String) {
            ToastHelper.show(
                instance as RemoteActivity,
                "Success",
                s1,
                ToastType.SUCCESS,
                80,
                5000L,
                ResourcesCompat.getFont(instance as RemoteActivity, R.font.poppins_regular)
            )
        }

        fun showErrorToast(s1: String) {
            val activity = instance as RemoteActivity
            ToastHelper.show(
                activity,
                "Error",
                s1,
                ToastType.ERROR,
                80,
                5000L,
                ResourcesCompat.getFont(instance as RemoteActivity, R.font.poppins_regular)
            )
        }

        /**
         * Handles a lost connection: it closes any pairing dialog, detaches deviceListener from
         * the device stored in AdState, disconnects that device and clears it, then refreshes the
         * picker's icons. The passed device is only logged, so the cleanup applies to whatever
         * AdState holds.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        fun onConnectEnded(device: ConnectableDevice?) {
            Log.e(
                "RemoteActivity",
                "connectEnded:  " + device?.friendlyName
            )

            if (pairDialog != null && pairDialog!!.isShowing) {
                pairDialog?.dismiss()
            }
            if (pairingCodeDialog != null && pairingCodeDialog!!.isShowing) {
                pairingCodeDialog?.dismiss()
            }

            AdState.connectedDevice?.removeListener(deviceListener)
            AdState.connectedDevice?.disconnect()
            AdState.connectedDevice = null

            progressHelper?.refreshConnectionIcons()
        }

        /**
         * Receives connection events for devices connected from this screen. It is attached in
         * applyDeviceType and AndroidTvPairing and detached on disconnect or failure.
         */
        val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
            // When a device is ready, the previous app list is cleared and the pairing dialogs are
            // closed. The device then becomes AdState.connectedDevice and the ViewModel's value
            // before the course ID, text input, app list and mouse are set up.
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onDeviceReady(device: ConnectableDevice) {
                AdState.appList.clear()
                Log.e(
                    "RemoteActivity",
                    "onDeviceReady:  " + device.friendlyName
                )
                if (pairDialog != null && pairDialog!!.isShowing) {
                    pairDialog!!.dismiss()
                }
                if (pairingCodeDialog != null && pairingCodeDialog!!.isShowing) {
                    pairingCodeDialog?.dismiss()
                }
                AdState.connectedDevice = device
                (instance as RemoteActivity).bottomSheetViewModel.updateDevice(device)

                progressHelper?.refreshConnectionIcons()

                Log.e(
                    "RemoteActivity",
                    "onDeviceReady: " + device.connectedServiceNames
                )
                // Derives only the course ID again from the service names, with the same mapping
                // as applyDeviceType, and leaves the course name unchanged.
                when (device.connectedServiceNames.toString()) {

                    "webOS TV" -> selectedRemote?.setCourseID(AdState.codeTwo)

                    "DLNA" -> {

                        if (device.friendlyName.toString().contains("LG")) {
                            selectedRemote?.setCourseID(AdState.codeTwo)
                        } else {
                            selectedRemote?.setCourseID(AdState.codeFour)
                        }
                    }

                    "Roku" -> selectedRemote?.setCourseID(AdState.codeOne)

                    "Chromecast" -> selectedRemote?.setCourseID(AdState.codeSeven)
                }
                Log.e("RemoteActivity", "onDeviceReady: " + selectedRemote?.getCourseID())
                // textInputControl may be assigned twice: first when the capability check passes,
                // then from any non-null control, which is also subscribed for status updates.
                if (AdState.connectedDevice?.hasCapabilities("TextInputControl.Enter") == true) {
                    (instance as RemoteActivity).textInputControl =
                        AdState.connectedDevice?.textInputControl!!
                }


                if (AdState.connectedDevice?.launcher != null) {
                    AdState.connectedDevice?.launcher!!.getAppList(
                        AppListListener()
                    )
                } else {
                    Log.e("RemoteActivity", "onCreate null launcher.. ")
                }


                if (device.textInputControl != null) {
                    (instance as RemoteActivity).textInputControl = device.textInputControl
                    (instance as RemoteActivity).textInputControl.subscribeTextInputStatus(
                        TextInputStatusLogger()
                    )
                }
                // The mouse connection is opened only for devices that report
                // MouseControl.Connect.
                if (AdState.connectedDevice?.hasCapability("MouseControl.Connect") == true) {
                    AdState.connectedDevice?.mouseControl?.connectMouse()
                }

                instance?.resources?.getString(R.string.str_device_connected_successfully)
                    ?.let {
                        showSuccessToast(it)
                    }


                // A picker still on screen is dismissed once a device is ready.
                if ((instance as RemoteActivity).deviceDialog != null) {
                    if ((instance as RemoteActivity).deviceDialog?.isVisible == true) {
                        (instance as RemoteActivity).deviceDialog?.dismiss()
                    }
                }
            }

            // A disconnect takes the same cleanup path as onConnectEnded.
            override fun onDeviceDisconnected(device: ConnectableDevice) {
                onConnectEnded(device)
            }

            // Shows the dialog that matches the pairing type. A dialog of the same kind that is
            // still showing is dismissed first, so only one of each is open. Other pairing types
            // show nothing.
            override fun onPairingRequired(
                device: ConnectableDevice,
                service: DeviceService,
                pairingType: DeviceService.PairingType
            ) {
                when (pairingType) {
                    DeviceService.PairingType.FIRST_SCREEN -> {
                        if (pairDialog != null && pairDialog!!.isShowing) {
                            pairDialog?.dismiss()
                        }

                        // Full screen and not cancellable by the user; onDeviceReady,
                        // onConnectEnded and onConnectionFailed close it.
                        pairDialog = instance?.let { Dialog(it, R.style.ThemeDialog) }
                        pairDialog?.setContentView(R.layout.pair_dialog)
                        pairDialog?.setCancelable(false)
                        pairDialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        pairDialog?.show()
                    }

                    DeviceService.PairingType.PIN_CODE,
                    DeviceService.PairingType.MIXED -> {
                        if (pairingCodeDialog != null && pairingCodeDialog!!.isShowing) {
                            pairingCodeDialog?.dismiss()
                        }
                        pairingCodeDialog = instance?.let { Dialog(it, R.style.ThemeDialog) }
                        pairingCodeDialog?.setContentView(R.layout.pairing_code_dialog)
                        pairingCodeDialog?.setCancelable(false)

                        // The layout must contain edt_passcode, txtCloseDialog and btnOk, or these
                        // non-null casts throw.
                        val passcode =
                            pairingCodeDialog?.findViewById<View>(R.id.edt_passcode) as EditText
                        val cancelDialog =
                            pairingCodeDialog?.findViewById<FrameLayout>(R.id.txtCloseDialog) as FrameLayout
                        val okDialog =
                            pairingCodeDialog?.findViewById<FrameLayout>(R.id.btnOk) as FrameLayout
                        val inputManager = instance?.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager

                        cancelDialog.setOnClickListener(DismissDialogClickListener.INSTANCE)
                        okDialog.isSelected = true
                        // OK hands the typed code, the device and the input manager to
                        // SendPairingKeyClickListener; cancel uses the shared dismiss listener.
                        okDialog.setOnClickListener(
                            SendPairingKeyClickListener(
                                passcode,
                                device,
                                inputManager,
                                0
                            )
                        )

                        pairingCodeDialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        pairingCodeDialog?.show()
                    }

                    else -> {}
                }
            }

            override fun onCapabilityUpdated(
                device: ConnectableDevice,
                added: List<String>,
                removed: List<String>
            ) {
            }

            // A failed connect closes the pairing dialogs and detaches deviceListener from
            // whatever AdState.connectedDevice holds, without disconnecting that device or
            // clearing the field.
            override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
                Log.e(
                    "RemoteActivity",
                    "connectFailed:  " + device.friendlyName
                )
                if (pairDialog != null && pairDialog!!.isShowing) {
                    pairDialog?.dismiss()
                }
                if (pairingCodeDialog != null && pairingCodeDialog!!.isShowing) {
                    pairingCodeDialog?.dismiss()
                }
                AdState.connectedDevice?.removeListener(deviceListener)
                progressHelper?.refreshConnectionIcons()
            }
        }

        /**
         * Binding callback for CastDeviceSearchServices. On connect it keeps the service, empties
         * tvList, and registers discoveryListener with the DiscoveryManager singleton before
         * starting discovery.
         */
        var serviceConnection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val localBinder = binder as CastDeviceSearchServices.LocalBinder
                searchService = localBinder.getService()
                // A new binding starts a fresh search, so devices listed by an earlier search are
                // dropped from tvList; discoveredDevices keeps them.
                if (tvList.isNotEmpty()) {
                    tvList.clear()
                }

                searchService?.listener = discoveryListener
                searchService?.let {
                    DiscoveryManager.getInstance().addListener(it.listener)
                    DiscoveryManager.getInstance().start()
                }
                // Marked bound only after discovery has started.
                serviceBound = true
            }

            // Called when the connection to the service is lost. serviceBound is false again, so
            // the next onCreate binds anew.
            override fun onServiceDisconnected(name: ComponentName) {
                serviceBound = false
                searchService = null
            }
        }


        /**
         * Discovery callbacks. onDeviceAdded filters what the picker shows, while updates,
         * removals and failures only log, so a device that leaves the network stays in tvList.
         */
        var discoveryListener: DiscoveryManagerListener = object : DiscoveryManagerListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) {

                // Every reported device is recorded here before filtering; nothing here removes
                // entries.
                discoveredDevices.add(device)
                // Devices without connected service names are left out of tvList.
                if (!TextUtils.isEmpty(device.connectedServiceNames)) {
                    if (discoveredDevices.isNotEmpty()) {
                        // IP addresses are compared as strings, so the first device seen at an
                        // address stays listed and later ones with the same address are not added.
                        if (tvList.isNotEmpty()) {
                            // The device is listed unless a listed device already has its address
                            if (tvList.none { it.ipAddress.toString() == device.ipAddress.toString() }) {
                                Log.e("RemoteActivity", "updateTVList: " + device.ipAddress)
                                // A DLNA device whose modelName contains the two checked letters,
                                // in any case, is rejected, and so is a cast-service device whose
                                // lowercased friendlyName contains the checked word. These returns
                                // also skip the setDeviceList and notify calls below.
                                if (device.connectedServiceNames.toString() == "DLNA") {
                                    if (device.modelName.contains("LG", true)) {
                                        return
                                    }
                                }
                                if (device.connectedServiceNames.toString() == "Chromecast") {
                                    if (device.friendlyName.lowercase().contains("vizio")) {
                                        return
                                    }
                                }
                                tvList.add(device)
                            }
                        } else {
                            // When tvList is empty, the same two exclusions apply without the
                            // address check, and the list update below still runs.
                            Log.e("RemoteActivity", "updateTVList device empty...")
                            if (!(device.connectedServiceNames.toString() == "DLNA"
                                        && device.modelName.contains("LG", true))
                            ) {
                                if (device.connectedServiceNames.toString() == "Chromecast") {
                                    if (!device.friendlyName.lowercase().contains("vizio")) {
                                        tvList.add(device)
                                    }
                                } else {
                                    tvList.add(device)
                                }
                            }
                        }
                    } else {
                        Log.e("RemoteActivity", "updateTVList device temp empty...")
                        if (!(device.connectedServiceNames.toString() == "DLNA"
                                    && device.modelName.contains("LG", true))
                        ) {
                            if (device.connectedServiceNames.toString() == "Chromecast") {
                                if (!device.friendlyName.lowercase().contains("vizio")) {
                                    tvList.add(device)
                                }
                            } else {
                                tvList.add(device)
                            }
                        }
                    }
                }

                // The application receives the same list object, and the picker adapter is redrawn
                // in full.
                MyApplication.setDeviceList(tvList)
                progressHelper?.notifyDataSetChanged()
            }

            override fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice) {
                Log.d("RemoteActivity", "onDeviceUpdated: $device")
            }

            override fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice) {
                Log.d("RemoteActivity", "onDeviceRemoved: $device")
            }

            @SuppressLint("LongLogTag")
            override fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError) {
                Log.d(
                    "RemoteActivity",
                    "onDiscoveryFailed: " + error.message
                )
            }
        }
    }

    /**
     * Bottom sheet with ten digit buttons. Each press goes through gates like those for key
     * presses in the activity and, once allowed, handleDPadClick turns it into the digit key for
     * the current remote type.
     */
    class DialPadDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
        private var bottomSheet: View? = null
        /**
         * View lookups cached by id for the current view hierarchy. The cache is cleared in
         * onDestroyView so a recreated view does not get stale entries.
         */
        private var viewCache: MutableMap<Int, View> = mutableMapOf()
        override fun onCreateView(

            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.dialog_for_dial_pad, container, false)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            viewCache.clear()
        }

        /**
         * Sets the dialog window, the sheet's parent and the sheet to transparent so only the
         * inflated layout's own background shows. This is done in onStart, after the dialog
         * exists.
         */
        override fun onStart() {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                bottomSheet = dialog.findViewById(R.id.design_bottom_sheet)
                val window: Window? = dialog.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                (bottomSheet?.parent as View).setBackgroundColor(Color.TRANSPARENT)

                bottomSheet?.setBackgroundColor(Color.parseColor("#00000000"))
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // All ten digit buttons share this fragment as their click listener; an id that is not
            // found is skipped by the null-safe call.
            intArrayOf(
                R.id.btnDPad1, R.id.btnDPad2, R.id.btnDPad3, R.id.btnDPad4,
                R.id.btnDPad5, R.id.btnDPad6, R.id.btnDPad7, R.id.btnDPad8, R.id.btnDPad9,
                R.id.btnDPad0
            ).forEach { findViewCached(it)?.setOnClickListener(this) }
        }

        fun findViewCached(id: Int): View? {
            val cache = viewCache
            var v = cache[id]
            if (v == null) {
                v = view?.findViewById(id)
                if (v != null) cache[id] = v
            }
            return v
        }

        /**
         * Puts a digit press through the gates. While AppUtils reports the free time expired,
         * presses beyond the free twenty show a reward dialog or an interstitial and the other
         * presses count up; otherwise only the network and device readiness are checked. A press
         * that fails a check is dropped.
         */
        override fun onClick(b: View) {
            (instance as RemoteActivity).vibrate()
            try {
                // Shared reconnect listener: confirming opens the device picker, dismissing does
                // nothing.
                val dialogListener = object : DialogHelper.ReconnectDialogListener {
                    override fun onDismissed(dialog: Dialog) {

                    }

                    override fun onConfirmed(dialog: Dialog) {
                        (instance as RemoteActivity).showDeviceDialog()
                    }
                }
                if (AppUtils.isTimeExpired()) {
                    if (!AppUtils.isNetworkConnected(instance)) {
                        MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount++)
                        (instance as RemoteActivity).scheduleRetry()
                        return
                    }
                    // A launchCount above 19 means the twenty free presses are used up.
                    if (AdState.launchCount > 19) {
                        if (AdState.rewardedAd != null) {
                            dialogHelper?.showRewardDialog(
                                instance,
                                resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                                object : DialogHelper.AcceptDialogListener {
                                    override fun onAccepted(dialog: Dialog) {
                                        // After the rewarded ad, ConnectionCheckCallback receives
                                        // this fragment and the pressed button.
                                        AdManager.helper.showRewardedAd(
                                            instance as RemoteActivity,
                                            ConnectionCheckCallback(this@DialPadDialogFragment, b))
                                    }
                                })
                            return
                        }
                        // Unlike the activity's key path, the interstitial path here resets the
                        // counter to 0 and stores it, so twenty more free presses follow.
                        AdState.launchCount = 0
                        MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount)
                        AdManager.helper.showInterstitialAd(
                            instance as RemoteActivity,
                            true,
                            object : AdManager.AdHelper.Callback {
                                override fun onClosed() {
                                    // After the ad, the reward end time is set to 0 before the
                                    // digit is sent, and a new interstitial is loaded at the end
                                    // of the callback.
                                    MyApplication.getInstance()?.timerPremium()?.setRewardEndTime(0L)
                                    if (!AppUtils.isNetworkConnected(instance)) {
                                        (instance as RemoteActivity).scheduleRetry()
                                    } else {
                                        when (selectedRemote?.getCourseID()) {
                                            AdState.codeFive -> {
                                                if (!AdState.deviceReady) {
                                                    (instance as RemoteActivity).connectSelectedDevice()
                                                } else {
                                                    handleDPadClick(b)
                                                }
                                            }

                                            AdState.codeSeven -> {
                                                if (AdState.remoteTv != null) {
                                                    handleDPadClick(b)
                                                } else {
                                                    dialogHelper?.showConnectionDialog(
                                                        instance as RemoteActivity,
                                                        resources.getString(R.string.str_remote_connection_issue_msg),
                                                        dialogListener
                                                    )
                                                }
                                            }

                                            else -> {
                                                if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                                                    handleDPadClick(b)
                                                } else {
                                                    dialogHelper?.showConnectionDialog(
                                                        instance as RemoteActivity,
                                                        resources.getString(R.string.str_remote_connection_issue_msg),
                                                        dialogListener
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    AdManager.helper.loadInterstitialAd(instance as RemoteActivity)
                                }
                            })
                        return
                    }
                    // A counted press within the free twenty; the stored value is the count before
                    // the increment.
                    MyApplication.getInstance()?.timerPremium()?.setClickCount(AdState.launchCount++)
                    when (selectedRemote?.getCourseID()) {
                        AdState.codeFive -> {
                            if (AdState.deviceReady) {
                                handleDPadClick(b)
                            } else {
                                (instance as RemoteActivity).connectSelectedDevice()
                            }
                        }

                        AdState.codeSeven -> {
                            if (AdState.remoteTv != null) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }

                        else -> {
                            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }
                    }
                } else {
                    // During the reward period nothing is counted; only the network and device
                    // checks apply.
                    if (!AppUtils.isNetworkConnected(instance)) {
                        (instance as RemoteActivity).scheduleRetry()
                        return
                    }
                    when (selectedRemote?.getCourseID()) {
                        AdState.codeFive -> {
                            if (AdState.deviceReady) {
                                handleDPadClick(b)
                            } else {
                                (instance as RemoteActivity).connectSelectedDevice()
                            }
                        }

                        AdState.codeSeven -> {
                            if (AdState.remoteTv != null) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }

                        else -> {
                            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        /**
         * Maps a digit button to the key for the current course ID. codeSeven sends the
         * Remotemessage key code, codeFive a numeric code through the key dispatcher, codeFour the
         * numbered Command and codeTwo the numbered KeyCodeLG. Other remote types, codeOne
         * included, send nothing for digits.
         */
        fun handleDPadClick(dPadItem: View?) {
            Log.e("DeviceDialog", "onViewCreated: 99")
            val courseID: Int? = selectedRemote?.getCourseID()
            // The course ID is read before this null check; a null view returns without effect.
            if (dPadItem == null) return
            when (dPadItem.id) {
                R.id.btnDPad0 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_0)
                    } else if (courseID == AdState.codeFive) {
                        // For codeFive the code rises by one per digit, from 48 for button 0 to 57
                        // for button 9, and is dispatched with code set 0.
                        sendNumberKey(0, 48)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_0)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_0)
                    }
                }

                R.id.btnDPad1 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_1)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 49)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_1)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_1)
                    }
                }

                R.id.btnDPad2 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_2)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 50)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_2)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_2)
                    }
                }

                R.id.btnDPad3 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_3)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 51)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_3)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_3)
                    }
                }

                R.id.btnDPad4 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_4)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 52)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_4)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_4)
                    }
                }

                R.id.btnDPad5 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_5)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 53)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_5)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_5)
                    }
                }

                R.id.btnDPad6 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_6)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 54)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_6)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_6)
                    }
                }

                R.id.btnDPad7 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_7)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 55)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_7)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_7)
                    }
                }

                R.id.btnDPad8 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_8)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 56)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_8)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_8)
                    }
                }

                R.id.btnDPad9 -> {
                    if (courseID == AdState.codeSeven) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_9)
                    } else if (courseID == AdState.codeFive) {
                        sendNumberKey(0, 57)
                    } else if (courseID == AdState.codeFour) {
                        sendSamsungKey(Command.NUMBER_9)
                    } else if (courseID == AdState.codeTwo) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_9)
                    }
                }
            }

        }

        /**
         * Runs SendKeyCommandTask on AsyncTask's serial executor, so dial-pad keys are dispatched
         * in press order off the main thread.
         */
        @SuppressLint("StaticFieldLeak")
        fun sendNumberKey(codeSet: Int, code: Int) {
            SendKeyCommandTask(codeSet, code).execute()
        }

        /**
         * Same serial background dispatch for remote-protocol keys, with the enum's number as the
         * key code.
         */
        @SuppressLint("StaticFieldLeak")
        fun sendRemoteKey(remoteKey: Remotemessage.RemoteKeyCode) {
            SendRemoteKeyTask(remoteKey).execute()
        }

        /**
         * Sent only to a connected device; the response goes to DialPadKeyListener, which ignores
         * it.
         */
        fun sendLgKey(code: KeyControl.KeyCodeLG) {
            if (AdState.connectedDevice != null && AdState.connectedDevice!!.isConnected) {
                AdState.connectedDevice?.keyControl
                    ?.sendKeyCodeLG(code, DialPadKeyListener())
            }
        }

        /**
         * Unlike sendLgKey, this checks only that a device is stored, not that it is connected.
         */
        fun sendSamsungKey(code: Command) {
            if (AdState.connectedDevice != null) {
                AdState.connectedDevice?.keyControl?.sendKeySamsungCode(code)
            }
        }
    }

    /**
     * Background task that hands its code to the current activity's dispatchKey; codeSet appears
     * only in the label, which dispatchKey ignores. As a result, commandListener.sendKey runs on
     * an AsyncTask worker thread.
     */
    class SendKeyCommandTask(private val codeSet: Int, private val code: Int) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg p0: Void?): Void? {
            (instance as RemoteActivity).dispatchKey(code, "codeset $codeSet")
            return null
        }
    }

    /**
     * Response listener for digit keys; both success and error are ignored.
     */
    class DialPadKeyListener : ResponseListener<Any?> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
        }
    }

    /**
     * Device picker sheet. It shows a scanning animation for 5 seconds and lists either the
     * discovered tvList or, for codeFive remotes, the UPnP devices. Picks go to the callback or to
     * the activity's backPressCallback.
     */
    class DeviceDialogFragment : BottomSheetDialogFragment() {
        private var bottomSheet: View? = null
        private var viewCache: MutableMap<Int, View> = mutableMapOf()
        /**
         * Click handler for the discovery list, built with this fragment.
         */
        private var callback: DeviceListAdapter.OnDeviceClickListener = DeviceCallbacks(this)

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.device_bottom_sheet_dialog, container, false)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            viewCache.clear()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The layout must provide animationView and recyclerView, or the !! throws.
            val scannerAnimation: LottieAnimationView = view.findViewById(R.id.animationView)!!
            scannerAnimation.addAnimatorUpdateListener(
                AnimatorUpdateHandler.INSTANCE
            )
            scannerAnimation.playAnimation()
            val tvList = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
            tvList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            progressHelper = DeviceListAdapter(requireContext(), RemoteActivity.tvList).also { it.listener = callback } // the list the remote's search fills
            tvList.adapter = progressHelper
            if (selectedRemote?.getCourseID() == AdState.codeFive) { // a Vizio TV found by the search pairs here
                val remote = instance as RemoteActivity
                // The adapter is stored on the activity in pairingManager and takes the click
                // callback that the activity built in init.
                remote.pairingManager = UPnPDeviceAdapter(requireContext(), MyApplication.upnpDevices).also { it.callback = remote.backPressCallback }
                tvList.adapter = remote.pairingManager
            }
            // The hide is scheduled only if the activity is not finishing at this point; the 5000
            // ms delay runs on the calling thread's looper.
            if (!(instance as RemoteActivity).isFinishing) {
                Handler().postDelayed({
                    scannerAnimation.visibility = View.GONE
                }, 5000L)
            }
        }

        fun findViewCached(id: Int): View? {
            val cache = viewCache
            var v = cache[id]
            if (v == null) {
                v = view?.findViewById(id)
                if (v != null) cache[id] = v
            }
            return v
        }

        /**
         * Same transparent window treatment as the dial-pad sheet, applied once the dialog exists.
         */
        override fun onStart() {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                bottomSheet = dialog.findViewById(R.id.design_bottom_sheet)
                val window: Window? = dialog.window
                if (window != null) {
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                (bottomSheet?.parent as View).setBackgroundColor(Color.TRANSPARENT)
                bottomSheet?.setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
    }

    /**
     * Like SendKeyCommandTask, but dispatches the number of the remote key enum.
     */
    class SendRemoteKeyTask(private val remoteKeyCode: Remotemessage.RemoteKeyCode) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg p0: Void?): Void? {
            (instance as RemoteActivity).dispatchKey(remoteKeyCode.number, "from dial pad")
            return null
        }
    }

    /**
     * Advances to the next character and, 700 ms later, sends it with an Enter and schedules the
     * one after it. For "ab", sendTextInput sends a at once, b goes out after 700 ms, and a third
     * tick finds charIndex at 2, equal to the length, and stops. With typingHandler null, nothing
     * more is sent.
     */
    fun typeNextCharacter(chars: CharArray) {
        charIndex++
        typingHandler?.postDelayed({
            if (charIndex < chars.size) {
                val res = URLEncoder.encode("" + chars[charIndex])
                Log.e("RemoteActivity", "searchTextFromTv123: $res")
                textInputControl.sendText(res)
                textInputControl.sendEnter()
                typeNextCharacter(chars)
            }
        }, 700L)
    }

}
