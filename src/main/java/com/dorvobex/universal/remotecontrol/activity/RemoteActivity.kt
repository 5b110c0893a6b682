package com.dorvobex.universal.remotecontrol.activity

import app.ui.DeviceListAdapter
import adapter.RemoteListAdapter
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
import androidtv.AndroidTvRemoteFragment
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import callbacks.AndroidTvIssueAction
import callbacks.AndroidTvRetryAction
import callbacks.ConnectionIssueAction
import callbacks.ConnectionRetryAction
import callbacks.DeviceClickListener
import callbacks.FirstInterstitialAction
import callbacks.FirstRewardDialogAction
import callbacks.InterstitialAction
import callbacks.PairingCloseClickListener
import callbacks.PairingCodeClickListener
import callbacks.PairingHostnameVerifier
import callbacks.RemoteActivityCallback
import callbacks.RewardDialogAction
import callbacks.ScanAnimationListener
import callbacks.VizioConnectTask
import channel.ChannelFragment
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
import k9.h0_2
import lg.LgRemoteFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import roku.RokuRemoteFragment
import samsung.SamsungRemoteFragment
import util.AdsManager
import util.AppConstants
import ads.AppUtils
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory as ViewModelFactory
import vizio.VizioChannelFragment
import vizio.VizioRemoteFragment

class RemoteActivity : BaseActivity() {

    lateinit var pairingManager: RemoteListAdapter
    var dialog: Dialog? = null
    var deviceDialog: DeviceDialogFragment? = null
    lateinit var textInputControl: TextInputControl
    private var commandListener: KeyCommandListener? = null
    var serviceIntent: Intent? = null
    var vibrator: Vibrator? = null
    lateinit var bottomSheetViewModel: BottomSheetViewModel
    var tempDialog: Dialog? = null
    var typingHandler: Handler? = null
    var charIndex: Int = 0
    var androidRemoteTv: AndroidRemoteTv? = null
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    var deviceId: String = "343434466434343"
    var pendingKey: Int = -1
    var pendingName: String = ""

    @SuppressLint("StaticFieldLeak")
    var backPressCallback: RemoteListAdapter.OnItemClickListener

    val timerReceiver: BroadcastReceiver


    init {
        MyApplication.getInstance()?.timerPremium()?.preferences?.getInt("KEY_TV_STATE", 1)

        backPressCallback = RemoteActivityCallback(this, 0)

        timerReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                    val millisUntilFinished = intent.getLongExtra("Time", 0L)
                    val rewardText = findView(R.id.txtRewardText) as TextView?

                    if (millisUntilFinished != 0L) {
                        rewardText?.visibility = View.VISIBLE
                        Log.d("RemoteActivity", "Countdown seconds remaining: $millisUntilFinished")
                        val seconds = millisUntilFinished / 1000
                        val minutes = seconds / 60
                        val hours = minutes / 60
                        val text = "" + AppUtils.twoDigits(hours % 24) + ':' +
                                AppUtils.twoDigits(minutes % 60) + ':' +
                                AppUtils.twoDigits(seconds % 60)

                        (findView(R.id.txtRewardText) as TextView?)?.text = "$text"
                    } else {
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
        onBackPressedDispatcher.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectableDeviceEvent(connectableDeviceEvent: ConnectionDeviceEvent?) {
        if (connectableDeviceEvent != null && connectableDeviceEvent.isOpenDpad) {
            if (DialPadDialogFragment().isVisible) {
                DialPadDialogFragment().dismiss()
            }
            DialPadDialogFragment().show(
                supportFragmentManager,
                "RemoteActivity"
            )
        } else if (connectableDeviceEvent?.device != null) {
            val isSecondTimeConnect = connectableDeviceEvent.isSecondTimeConnect
            applyDeviceType(connectableDeviceEvent.device)
            if (selectedRemote?.getCourseID() == AppConstants.vizioCourseId) {
                AppConstants.isVizioPaired = true
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote)
        AppUtils.setupActivity(this)
        instance = this@RemoteActivity
        dialogHelper = DialogHelper(this)

        bottomSheetViewModel =
            ViewModelProviders.of(this, ViewModelFactory()).get(BottomSheetViewModel::class.java)
        bottomSheetViewModel.deviceLiveData.observe(this, RemoteActivityCallback(this, 1))
        selectedRemote = intent.getParcelableExtra<RemoteDetailModal>("REMOTE_MODEL_KEY")!!

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (toolbarBinding?.titleView as TextView?)?.text =
            selectedRemote?.getCourseName()?.toString() ?: "null"
        (toolbarBinding?.actionIcon as ImageView?)?.visibility = View.INVISIBLE
        (toolbarBinding?.backButton as ImageView?)?.setOnClickListener {
            onBackPressed()
        }

        if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
            if (AppConstants.connectedDevice?.hasCapabilities("TextInputControl.Enter") == true) {
                textInputControl = AppConstants.connectedDevice?.textInputControl!!
            }
            if (AppConstants.connectedDevice?.launcher != null) {
                AppConstants.connectedDevice?.launcher!!.getAppList(
                    AppListListener()
                )
            } else {
                Log.e("RemoteActivity", "onCreate null launcher.. ")
            }
        }

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        AdsManager.init(this)
        AdsManager.loadInterstitial(this)

        val tabLayout = findView(R.id.tabLayout) as TabLayout?
        tabLayout?.setupWithViewPager(
            findView(
                R.id.viewPager
            ) as ViewPagerNoSwipe?
        )
        val adapter = TabPagerAdapter(supportFragmentManager)

        when (selectedRemote?.getCourseID()) {

            AppConstants.vizioCourseId -> {
                adapter.addFragment(VizioRemoteFragment(), "REMOTE")
                adapter.addFragment(VizioChannelFragment(), "CHANNEL")
            }

            AppConstants.androidTvCourseId -> {
                (findView(R.id.tabLayout) as TabLayout?)?.visibility = View.GONE
                adapter.addFragment(AndroidTvRemoteFragment(), "REMOTE")
            }

            AppConstants.lgCourseId -> {
                adapter.addFragment(LgRemoteFragment(), "REMOTE")
                adapter.addFragment(ChannelFragment(), "CHANNEL")
            }

            AppConstants.samsungCourseId -> {
                (findView(R.id.tabLayout) as TabLayout?)?.visibility = View.GONE
                adapter.addFragment(SamsungRemoteFragment(), "REMOTE")
            }

            AppConstants.rokuCourseId -> {
                adapter.addFragment(RokuRemoteFragment(), "REMOTE")
                adapter.addFragment(ChannelFragment(), "CHANNEL")
            }
        }

        val viewPager = findView(R.id.viewPager) as ViewPagerNoSwipe?
        viewPager?.adapter = adapter

        (toolbarBinding?.menuIcon as ImageView?)?.visibility = View.INVISIBLE
        (toolbarBinding?.actionIcon as ImageView?)?.visibility = View.INVISIBLE
        (toolbarBinding?.backButton as ImageView?)?.setOnClickListener {
            onBackPressed()
        }

        if (selectedRemote?.getCourseID() != AppConstants.vizioCourseId) {
            try {
                val myService = Intent(instance, CastDeviceSearchServices::class.java)
                instance?.startService(myService)

                Log.e("castnet12345_mBound", serviceBound.toString())

                if (!serviceBound) {
                    instance?.bindService(
                        myService,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            } catch (e: Exception) {
                Log.e("RemoteActivity", "onServiceStart: " + e.message)
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentKeyEvent(event: ButtonKeyEvent?) {
        if (event == null) {
            Log.e("RemoteActivity", "onFragmentKeyEvent view null: ")
            return
        }
        val keyCode = event.value
        vibrate()
        try {
            val timeNotExpired =
                MyApplication.getInstance()?.timerPremium()?.isTimeExpired() == false
            if (timeNotExpired) {
                MyApplication.getInstance()?.timerPremium()?.setTimeExpired(true)
                if (AppConstants.rewardedAd == null) {
                    AdsManager.showInterstitial(this, true, FirstInterstitialAction(this, keyCode))
                    return
                }
                dialogHelper?.showRewardDialog(
                    this,
                    resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                    FirstRewardDialogAction(this, keyCode)
                )
                return
            }
            if (!AppUtils.shouldShowAds()) {
                if (!AppUtils.isNetworkAvailable(this)) {
                    scheduleRetry()
                    return
                }
                when (selectedRemote?.getCourseID()) {
                    AppConstants.vizioCourseId -> {
                        if (AppConstants.isVizioPaired) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            connectSelectedDevice()
                        }
                    }

                    AppConstants.androidTvCourseId -> {
                        if (AppConstants.androidTvRemote != null) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            dialogHelper?.showConnectionIssueDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                AndroidTvRetryAction()
                            )
                        }
                    }

                    else -> {
                        if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                            dispatchKey(keyCode, "from last else part")
                        } else {
                            dialogHelper?.showConnectionIssueDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                ConnectionRetryAction(this)
                            )
                        }
                    }
                }
                return
            }
            if (!AppUtils.isNetworkAvailable(this)) {
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount++)
                scheduleRetry()
                return
            }
            if (AppConstants.clickCount <= 19) {
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount++)
                when (selectedRemote?.getCourseID()) {
                    AppConstants.vizioCourseId -> {
                        if (AppConstants.isVizioPaired) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            connectSelectedDevice()
                        }
                    }

                    AppConstants.androidTvCourseId -> {
                        if (AppConstants.androidTvRemote != null) {
                            dispatchKey(keyCode, "from interstitial")
                        } else {
                            dialogHelper?.showConnectionIssueDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                AndroidTvIssueAction()
                            )
                        }
                    }

                    else -> {
                        if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                            dispatchKey(keyCode, "from < 19 counter")
                        } else {
                            dialogHelper?.showConnectionIssueDialog(
                                this,
                                resources.getString(R.string.str_remote_connection_issue_msg),
                                ConnectionIssueAction(this)
                            )
                        }
                    }
                }
                return
            }
            if (AppConstants.rewardedAd == null) {
                MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount++)
                AdsManager.showInterstitial(this, false, InterstitialAction(this, keyCode))
                return
            }
            dialogHelper?.showRewardDialog(
                this,
                resources.getString(R.string.str_to_add_more_time_for_ads_block),
                RewardDialogAction(this, keyCode)
            )
        } catch (e: ParseException) {
            e.printStackTrace()
            Log.d("RemoteActivity", "onKeyClicked: " + e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        dialogHelper?.dismissDialog()
        if (searchService != null) {
            searchService?.stopSearch()
            searchService?.stopService(
                Intent(
                    this,
                    CastDeviceSearchServices::class.java
                )
            )
        }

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
        updateRewardTimer()
    }

    @SuppressLint("StaticFieldLeak")
    fun sendPairingCancel(hStr: String) {
        object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                try {
                    Log.e("RemoteActivity", "callCommonRequest: .......2")
                    val deviceCancelObj = String.format(
                        "{\"DEVICE_ID\": %s,\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"1111\",\"PAIRING_REQ_TOKEN\": 0}",
                        deviceId
                    )
                    var mediaType = k9.x_2.c("application/json")
                    Log.e("RemoteActivity", "callCommonRequest: content :$deviceCancelObj")
                    // JSON body, encoded with the media type's charset or UTF-8
                    var charset: Charset = Charsets.UTF_8
                    if (mediaType != null) {
                        val mediaCharset = mediaType.a(null)
                        if (mediaCharset == null) {
                            mediaType = k9.x_2.c("$mediaType; charset=utf-8")
                        } else {
                            charset = mediaCharset
                        }
                    }
                    val bytes = deviceCancelObj.toByteArray(charset)
                    val length = bytes.size
                    l9.c_2.c(bytes.size.toLong(), 0L, length.toLong())
                    val requestBody = k9.b0_2(bytes, mediaType, length, 0)

                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, AppUtils.getTrustManagers(), SecureRandom())
                    val connectionSpecs = ArrayList<k9.l_2>()
                    val baseSpec = k9.l_2.e
                    val specBuilder = k9.l_2.a_2(baseSpec)
                    specBuilder.d(true)
                    specBuilder.f(h0_2.TLS_1_2, h0_2.TLS_1_1, h0_2.TLS_1_0)
                    specBuilder.c(k9.j_2.n, k9.j_2.p, k9.j_2.i, k9.j_2.s, k9.j_2.j, k9.j_2.k)
                    connectionSpecs.add(specBuilder.a())
                    connectionSpecs.addAll(Arrays.asList(baseSpec, k9.l_2.f))

                    val clientBuilder = k9.y_2.a_2()
                    clientBuilder.c(PairingHostnameVerifier.INSTANCE)
                    clientBuilder.b(connectionSpecs)
                    clientBuilder.e(
                        sslContext.socketFactory,
                        AppUtils.getTrustManagers()[0] as X509TrustManager
                    )
                    clientBuilder.a(5L, TimeUnit.SECONDS)
                    clientBuilder.d(3L, TimeUnit.MINUTES)
                    clientBuilder.f(3L, TimeUnit.MINUTES)
                    val client = k9.y_2(clientBuilder)

                    val requestBuilder = k9.a0_2.a_2()
                    requestBuilder.e("https://$hStr:7345/pairing/cancel")
                    requestBuilder.d("PUT", requestBody)
                    requestBuilder.a("Content-Type", "application/json")
                    val response = (client.a(requestBuilder.b()) as o9.e_2).e()
                    Log.e("RemoteActivity", "callCommonRequest: .......3")
                    Log.e("RemoteActivity", "callCommonRequest: response:" + response.C!!.l())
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
                AppConstants.isVizioPaired = false
                val preferences = MyApplication.getInstance()?.timerPremium()
                if (preferences != null) {
                    preferences.editor.putString("KEY_TV_AUTH_TOKEN", "")
                    preferences.editor.commit()
                }
                AppConstants.setHostAddress("")
            }
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR
        )
    }

    fun scheduleRetry() {
        Handler().postDelayed({
            pendingKey = -1
            pendingName = ""
        }, 500L)
    }

    fun sendTextInput(input: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))

        if (AppUtils.isNetworkAvailable(this)) {
            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                charIndex = 0
                if (input.isEmpty()) {
                    textInputControl.sendDelete()
                }
                else {
                    typingHandler = Handler()
                    if (AppConstants.connectedDevice != null) {
                        if (AppConstants.connectedDevice?.hasCapability("TextInputControl.Enter") == true) {
                            val chars = input.toCharArray()
                            if (chars.isNotEmpty()) {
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

                dialogHelper?.showConnectionIssueDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ConnectionDialogListener {
                        override fun onCancel(dialog: Dialog?) {

                        }

                        override fun onConfirm(dialog: Dialog?) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showNoInternetDialog(
                this,
                object : DialogHelper.NetworkDialogListener {
                    override fun onCancel(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: Dialog?) {
                        AppUtils.openNetworkSettings(this@RemoteActivity)
                    }
                }
            )

        }
    }

    fun applyDeviceType(device: ConnectableDevice?) {
        when (device?.connectedServiceNames.toString()) {
            "webOS TV" -> {
                selectedRemote?.setCourseID(AppConstants.lgCourseId)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_menu_lg_tv
                    )
                )
            }
            "DLNA" ->
                if (device?.friendlyName.toString().contains("LG")) {
                    selectedRemote?.setCourseID(AppConstants.lgCourseId)
                    selectedRemote?.setCourseName(
                        instance?.resources?.getString(
                            R.string.str_menu_lg_tv
                        )
                    )
                } else {
                    selectedRemote?.setCourseID(AppConstants.samsungCourseId)
                    selectedRemote?.setCourseName(
                        instance?.resources?.getString(
                            R.string.str_menu_samsung_tv
                        )
                    )
                }
            "Roku" -> {
                selectedRemote?.setCourseID(AppConstants.rokuCourseId)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_menu_roku
                    )
                )

            }
            "Chromecast" -> {
                selectedRemote?.setCourseID(AppConstants.androidTvCourseId)
                selectedRemote?.setCourseName(
                    instance?.resources?.getString(
                        R.string.str_android_tv
                    )
                )

            }
        }
        AdsManager.showInterstitial(instance as RemoteActivity, false, object : AdsManager.Companion.AdCallback {
            override fun onAdClosed() {
                device?.let { deviceListener.onDeviceReady(it) }
            }
        })
    }


    class TextInputStatusLogger : TextInputControl.TextInputStatusListener {
        override fun onSuccess(statusInfo: TextInputStatusInfo?) {
        }

        override fun onError(error: ServiceCommandError?) {
        }
    }

    class AppListListener : Launcher.AppListListener {
        override fun onSuccess(appList: List<AppInfo>?) {
        }

        override fun onError(error: ServiceCommandError?) {
            Log.e("RemoteActivity", "AppList:onError  " + error?.message)
        }
    }

    fun sendTextToTv(s1: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))

        if (AppUtils.isNetworkAvailable(this)) {
            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                if (s1.isEmpty()) {
                    textInputControl.sendDelete()
                } else {
                    if (AppConstants.connectedDevice != null) {
                        if (AppConstants.connectedDevice?.hasCapability("TextInputControl.Enter") == true) {
                            textInputControl.sendText(s1)
                            textInputControl.sendEnter()
                        }
                    }
                }
            } else {

                dialogHelper?.showConnectionIssueDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ConnectionDialogListener {
                        override fun onCancel(dialog: Dialog?) {

                        }

                        override fun onConfirm(dialog: Dialog?) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showNoInternetDialog(
                this,
                object : DialogHelper.NetworkDialogListener {
                    override fun onCancel(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: Dialog?) {
                        AppUtils.openNetworkSettings(this@RemoteActivity)
                    }
                }
            )
        }
    }

    fun sendKeyInput(s1: String) {
        Analytics.trackEvent(resources.getString(R.string.app_name) + "_" + resources.getString(R.string.str_write_option_clicked))
        if (AppUtils.isNetworkAvailable(this)) {
            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                AppConstants.connectedDevice?.keyControl?.sendInputValue(s1)
            } else {

                dialogHelper?.showConnectionIssueDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ConnectionDialogListener {
                        override fun onCancel(dialog: Dialog?) {

                        }

                        override fun onConfirm(dialog: Dialog?) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showNoInternetDialog(
                this,
                object : DialogHelper.NetworkDialogListener {
                    override fun onCancel(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: Dialog?) {
                        AppUtils.openNetworkSettings(this@RemoteActivity)
                    }
                }
            )
        }
    }

    fun setCommandListener(commandListener: KeyCommandListener) {
        this.commandListener = commandListener
    }

    fun connectSelectedDevice() {

        val gson = Gson()
        val json = MyApplication.getInstance()?.timerPremium()
            ?.let { it.preferences.getString("KEY_SELECTED_DEVICE", "") }
        val selectedDevice: UPnPDevice? = gson.fromJson(
            json, UPnPDevice::class.java
        )
        if (selectedDevice != null) {
            if (MyApplication.getInstance()?.timerPremium()?.getAuthToken()
                    ?.isNotEmpty() == true
            ) {
                AppConstants.setHostAddress(selectedDevice.hostAddress)
                MyApplication.getInstance()?.timerPremium()?.setTvState(3)
                AppConstants.isVizioPaired = true
                VizioConnectTask(4, 0, this, selectedDevice).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR
                )

            } else {

                dialogHelper?.showConnectionIssueDialog(
                    this,
                    resources.getString(R.string.str_remote_connection_issue_msg),
                    object : DialogHelper.ConnectionDialogListener {
                        override fun onCancel(dialog: Dialog?) {

                        }

                        override fun onConfirm(dialog: Dialog?) {
                            showDeviceDialog()
                        }
                    }
                )
            }
        } else {

            dialogHelper?.showConnectionIssueDialog(
                this,
                resources.getString(R.string.str_remote_connection_issue_msg),
                object : DialogHelper.ConnectionDialogListener {
                    override fun onCancel(dialog: Dialog?) {

                    }

                    override fun onConfirm(dialog: Dialog?) {
                        showDeviceDialog()
                    }
                }
            )
        }
    }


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

    fun vibrate() {
        vibrator?.vibrate(100L)
    }

    fun updateRewardTimer() {
        try {

            if (AppUtils.shouldShowAds()) {
                (findView(R.id.txtRewardText) as TextView?)?.visibility = View.GONE
                return
            }

            val seconds = (MyApplication.getInstance()?.timerPremium()?.getRewardEndTime()!!
                    - System.currentTimeMillis()) / 1000
            val minutes = seconds / 60

            val realSecond = seconds % 60

            val realMin = minutes % 60

            val realHour = minutes / 60 % 24

            val text =
                AppUtils.twoDigits(realHour) + ":" +
                        AppUtils.twoDigits(realMin) + ":" +
                        AppUtils.twoDigits(realSecond)

            (findView(R.id.txtRewardText) as TextView?)?.visibility = View.VISIBLE
            (findView(R.id.txtRewardText) as TextView?)?.text = "$text"

            serviceIntent = FreeAccessServices().let {
                Intent(this, FreeAccessServices::class.java)
            }

            try {

                if (!AppUtils.isServiceRunning(this, FreeAccessServices::class.java)) {
                    startService(serviceIntent)
                }
                registerReceiver(timerReceiver, IntentFilter("TIME_FREE_ACCESS"))

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: ParseException) {
            e.printStackTrace()
            (findView(R.id.txtRewardText) as TextView?)?.visibility = View.GONE
        }

    }

    fun dispatchKey(keyCode: Int, name: String) {
        commandListener?.sendKey(keyCode)
    }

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

    companion object {

        var instance: Context? = null
        var dialogHelper: DialogHelper? = null
        var serviceBound = false
        var selectedRemote: RemoteDetailModal? = RemoteDetailModal()
        var tvList: ArrayList<ConnectableDevice> = ArrayList()
        var discoveredDevices: ArrayList<ConnectableDevice> = ArrayList()
        var progressHelper: DeviceListAdapter? = null
        var pairDialog: Dialog? = null
        var pairingCodeDialog: Dialog? = null


        var searchService: CastDeviceSearchServices? = null

        private fun showSuccessToast(s1: String) {
            rc.a_2.a(
                instance as RemoteActivity,
                "Success",
                s1,
                rc.b_2.SUCCESS,
                80,
                5000L,
                ResourcesCompat.getFont(instance as RemoteActivity, R.font.poppins_regular)
            )
        }

        fun showErrorToast(s1: String) {
            val activity = instance as RemoteActivity
            rc.a_2.a(
                activity,
                "Error",
                s1,
                rc.b_2.ERROR,
                80,
                5000L,
                ResourcesCompat.getFont(instance as RemoteActivity, R.font.poppins_regular)
            )
        }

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

            AppConstants.connectedDevice?.removeListener(deviceListener)
            AppConstants.connectedDevice?.disconnect()
            AppConstants.connectedDevice = null

            progressHelper?.refresh()
        }

        val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onDeviceReady(device: ConnectableDevice) {
                AppConstants.deviceList.clear()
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
                AppConstants.connectedDevice = device
                (instance as RemoteActivity).bottomSheetViewModel.updateDevice(device)

                progressHelper?.refresh()

                Log.e(
                    "RemoteActivity",
                    "onDeviceReady: " + device.connectedServiceNames
                )
                when (device.connectedServiceNames.toString()) {

                    "webOS TV" -> selectedRemote?.setCourseID(AppConstants.lgCourseId)

                    "DLNA" -> {

                        if (device.friendlyName.toString().contains("LG")) {
                            selectedRemote?.setCourseID(AppConstants.lgCourseId)
                        } else {
                            selectedRemote?.setCourseID(AppConstants.samsungCourseId)
                        }
                    }

                    "Roku" -> selectedRemote?.setCourseID(AppConstants.rokuCourseId)

                    "Chromecast" -> selectedRemote?.setCourseID(AppConstants.androidTvCourseId)
                }
                Log.e("RemoteActivity", "onDeviceReady: " + selectedRemote?.getCourseID())
                if (AppConstants.connectedDevice?.hasCapabilities("TextInputControl.Enter") == true) {
                    (instance as RemoteActivity).textInputControl =
                        AppConstants.connectedDevice?.textInputControl!!
                }


                if (AppConstants.connectedDevice?.launcher != null) {
                    AppConstants.connectedDevice?.launcher!!.getAppList(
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
                if (AppConstants.connectedDevice?.hasCapability("MouseControl.Connect") == true) {
                    AppConstants.connectedDevice?.mouseControl?.connectMouse()
                }

                instance?.resources?.getString(R.string.str_device_connected_successfully)
                    ?.let {
                        showSuccessToast(it)
                    }


                if ((instance as RemoteActivity).deviceDialog != null) {
                    if ((instance as RemoteActivity).deviceDialog?.isVisible == true) {
                        (instance as RemoteActivity).deviceDialog?.dismiss()
                    }
                }
            }

            override fun onDeviceDisconnected(device: ConnectableDevice) {
                onConnectEnded(device)
            }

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

                        val passcode =
                            pairingCodeDialog?.findViewById<View>(R.id.edt_passcode) as EditText
                        val cancelDialog =
                            pairingCodeDialog?.findViewById<FrameLayout>(R.id.txtCloseDialog) as FrameLayout
                        val okDialog =
                            pairingCodeDialog?.findViewById<FrameLayout>(R.id.btnOk) as FrameLayout
                        val inputManager = instance?.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager

                        cancelDialog.setOnClickListener(PairingCloseClickListener.INSTANCE)
                        okDialog.isSelected = true
                        okDialog.setOnClickListener(
                            PairingCodeClickListener(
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
                AppConstants.connectedDevice?.removeListener(deviceListener)
                progressHelper?.refresh()
            }
        }

        var serviceConnection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                val localBinder = binder as CastDeviceSearchServices.LocalBinder
                searchService = localBinder.getService()
                if (tvList.isNotEmpty()) {
                    tvList.clear()
                }

                searchService?.listener = discoveryListener
                searchService?.let {
                    DiscoveryManager.getInstance().addListener(it.listener)
                    DiscoveryManager.getInstance().start()
                }
                serviceBound = true
            }

            override fun onServiceDisconnected(name: ComponentName) {
                serviceBound = false
                searchService = null
            }
        }


        var discoveryListener: DiscoveryManagerListener = object : DiscoveryManagerListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) {

                discoveredDevices.add(device)
                if (!TextUtils.isEmpty(device.connectedServiceNames)) {
                    if (discoveredDevices.isNotEmpty()) {
                        if (tvList.isNotEmpty()) {
                            // The device is listed once a discovered device with another address is found;
                            // in that case the list is not published again
                            for (connectableDevice: ConnectableDevice in discoveredDevices) {
                                if (connectableDevice.ipAddress.toString() != device.ipAddress.toString()) {
                                    Log.e("RemoteActivity", "updateTVList: " + device.ipAddress)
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
                                    return
                                }
                            }
                        } else {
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

    class DialPadDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {
        private var bottomSheet: View? = null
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

        override fun onClick(b: View) {
            (instance as RemoteActivity).vibrate()
            try {
                val dialogListener = object : DialogHelper.ConnectionDialogListener {
                    override fun onCancel(dialog: Dialog?) {

                    }

                    override fun onConfirm(dialog: Dialog?) {
                        (instance as RemoteActivity).showDeviceDialog()
                    }
                }
                if (AppUtils.shouldShowAds()) {
                    if (!AppUtils.isNetworkAvailable(instance)) {
                        MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount++)
                        (instance as RemoteActivity).scheduleRetry()
                        return
                    }
                    if (AppConstants.clickCount > 19) {
                        if (AppConstants.rewardedAd != null) {
                            dialogHelper?.showRewardDialog(
                                instance,
                                resources.getString(R.string.str_to_add_more_time_for_ads_block_dialog_one),
                                object : DialogHelper.RewardDialogListener {
                                    override fun onConfirm(dialog: Dialog?) {
                                        AdsManager.showRewarded(
                                            instance as RemoteActivity,
                                            object : AdsManager.Companion.AdCallback {
                                                override fun onAdClosed() {
                                                    handleDPadClick(b)
                                                }
                                            })
                                    }
                                })
                            return
                        }
                        AppConstants.clickCount = 0
                        MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount)
                        AdsManager.showInterstitial(
                            instance as RemoteActivity,
                            true,
                            object : AdsManager.Companion.AdCallback {
                                override fun onAdClosed() {
                                    MyApplication.getInstance()?.timerPremium()?.setRewardEndTime(0L)
                                    if (!AppUtils.isNetworkAvailable(instance)) {
                                        (instance as RemoteActivity).scheduleRetry()
                                    } else {
                                        when (selectedRemote?.getCourseID()) {
                                            AppConstants.vizioCourseId -> {
                                                if (!AppConstants.isVizioPaired) {
                                                    (instance as RemoteActivity).connectSelectedDevice()
                                                } else {
                                                    handleDPadClick(b)
                                                }
                                            }

                                            AppConstants.androidTvCourseId -> {
                                                if (AppConstants.androidTvRemote != null) {
                                                    handleDPadClick(b)
                                                } else {
                                                    dialogHelper?.showConnectionIssueDialog(
                                                        instance as RemoteActivity,
                                                        resources.getString(R.string.str_remote_connection_issue_msg),
                                                        dialogListener
                                                    )
                                                }
                                            }

                                            else -> {
                                                if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                                                    handleDPadClick(b)
                                                } else {
                                                    dialogHelper?.showConnectionIssueDialog(
                                                        instance as RemoteActivity,
                                                        resources.getString(R.string.str_remote_connection_issue_msg),
                                                        dialogListener
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    AdsManager.loadInterstitial(instance as RemoteActivity)
                                }
                            })
                        return
                    }
                    MyApplication.getInstance()?.timerPremium()?.setClickCount(AppConstants.clickCount++)
                    when (selectedRemote?.getCourseID()) {
                        AppConstants.vizioCourseId -> {
                            if (AppConstants.isVizioPaired) {
                                handleDPadClick(b)
                            } else {
                                (instance as RemoteActivity).connectSelectedDevice()
                            }
                        }

                        AppConstants.androidTvCourseId -> {
                            if (AppConstants.androidTvRemote != null) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionIssueDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }

                        else -> {
                            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionIssueDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }
                    }
                } else {
                    if (!AppUtils.isNetworkAvailable(instance)) {
                        (instance as RemoteActivity).scheduleRetry()
                        return
                    }
                    when (selectedRemote?.getCourseID()) {
                        AppConstants.vizioCourseId -> {
                            if (AppConstants.isVizioPaired) {
                                handleDPadClick(b)
                            } else {
                                (instance as RemoteActivity).connectSelectedDevice()
                            }
                        }

                        AppConstants.androidTvCourseId -> {
                            if (AppConstants.androidTvRemote != null) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionIssueDialog(
                                    instance as RemoteActivity,
                                    resources.getString(R.string.str_remote_connection_issue_msg),
                                    dialogListener
                                )
                            }
                        }

                        else -> {
                            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                                handleDPadClick(b)
                            } else {
                                dialogHelper?.showConnectionIssueDialog(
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

        fun handleDPadClick(dPadItem: View?) {
            Log.e("DeviceDialog", "onViewCreated: 99")
            val courseID: Int? = selectedRemote?.getCourseID()
            if (dPadItem == null) return
            when (dPadItem.id) {
                R.id.btnDPad0 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_0)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 48)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_0)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_0)
                    }
                }

                R.id.btnDPad1 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_1)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 49)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_1)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_1)
                    }
                }

                R.id.btnDPad2 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_2)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 50)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_2)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_2)
                    }
                }

                R.id.btnDPad3 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_3)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 51)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_3)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_3)
                    }
                }

                R.id.btnDPad4 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_4)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 52)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_4)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_4)
                    }
                }

                R.id.btnDPad5 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_5)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 53)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_5)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_5)
                    }
                }

                R.id.btnDPad6 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_6)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 54)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_6)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_6)
                    }
                }

                R.id.btnDPad7 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_7)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 55)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_7)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_7)
                    }
                }

                R.id.btnDPad8 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_8)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 56)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_8)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_8)
                    }
                }

                R.id.btnDPad9 -> {
                    if (courseID == AppConstants.androidTvCourseId) {
                        sendRemoteKey(Remotemessage.RemoteKeyCode.KEYCODE_9)
                    } else if (courseID == AppConstants.vizioCourseId) {
                        sendNumberKey(0, 57)
                    } else if (courseID == AppConstants.samsungCourseId) {
                        sendSamsungKey(Command.NUMBER_9)
                    } else if (courseID == AppConstants.lgCourseId) {
                        sendLgKey(KeyControl.KeyCodeLG.NUM_9)
                    }
                }
            }

        }

        @SuppressLint("StaticFieldLeak")
        fun sendNumberKey(codeSet: Int, code: Int) {
            SendKeyCommandTask(codeSet, code).execute()
        }

        @SuppressLint("StaticFieldLeak")
        fun sendRemoteKey(remoteKey: Remotemessage.RemoteKeyCode) {
            SendRemoteKeyTask(remoteKey).execute()
        }

        fun sendLgKey(code: KeyControl.KeyCodeLG) {
            if (AppConstants.connectedDevice != null && AppConstants.connectedDevice!!.isConnected) {
                AppConstants.connectedDevice?.keyControl
                    ?.sendKeyCodeLG(code, DialPadKeyListener())
            }
        }

        fun sendSamsungKey(code: Command) {
            if (AppConstants.connectedDevice != null) {
                AppConstants.connectedDevice?.keyControl?.sendKeySamsungCode(code)
            }
        }
    }

    class SendKeyCommandTask(private val codeSet: Int, private val code: Int) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg p0: Void?): Void? {
            (instance as RemoteActivity).dispatchKey(code, "codeset $codeSet")
            return null
        }
    }

    class DialPadKeyListener : ResponseListener<Any?> {
        override fun onSuccess(response: Any?) {
        }

        override fun onError(error: ServiceCommandError?) {
        }
    }

    class DeviceDialogFragment : BottomSheetDialogFragment() {
        private var bottomSheet: View? = null
        private var viewCache: MutableMap<Int, View> = mutableMapOf()
        private var callback: DeviceListAdapter.OnDeviceClickListener = DeviceClickListener(this)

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

            val scannerAnimation: LottieAnimationView = view.findViewById(R.id.animationView)
            scannerAnimation.A.y.w.add(
                ScanAnimationListener.INSTANCE
            )
            scannerAnimation.h()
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

    class SendRemoteKeyTask(private val remoteKeyCode: Remotemessage.RemoteKeyCode) :
        AsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg p0: Void?): Void? {
            (instance as RemoteActivity).dispatchKey(remoteKeyCode.number, "from dial pad")
            return null
        }
    }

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
