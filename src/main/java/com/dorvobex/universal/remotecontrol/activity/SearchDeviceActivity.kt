package com.dorvobex.universal.remotecontrol.activity

import ads.AdManager
import ads.AdState
import ads.AppUtils
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidremotesdk.AndroidRemoteTv
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.remote.ui.AllowAllHostnameVerifier
import app.remote.ui.DismissSearchDialogClickListener
import app.remote.ui.MenuClickListener
import app.remote.ui.SearchDeviceClickListener
import app.remote.ui.SearchDeviceDiscoveryListener
import app.remote.ui.SearchDeviceSelectListener
import app.remote.ui.SearchTimeoutRunnable
import app.remote.ui.SendPairingKeyClickListener
import app.remote.ui.DeviceCallbacks
import app.ui.DeviceListAdapter
import app.ui.RemoteListAdapter
import com.pelvilia.device.ConnectableDevice
import com.pelvilia.device.ConnectableDeviceListener
import com.pelvilia.discovery.DiscoveryManager
import com.pelvilia.discovery.DiscoveryManagerListener
import com.pelvilia.service.DeviceService
import com.pelvilia.service.capability.TextInputControl
import com.pelvilia.service.command.ServiceCommandError
import com.google.android.gms.ads.nativead.NativeAd
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateView
import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDiscovery
import k9.a0_2
import k9.b0_2
import k9.d0_2
import k9.h0_2
import k9.j_2
import k9.l_2
import k9.x_2
import k9.y_2
import l9.c_2
import com.dorvobex.universal.remotecontrol.nativeTemplate.TemplateStyles
import toast.ToastHelper
import toast.ToastType
import ui.dialogs.DialogHelper
import java.security.SecureRandom
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class SearchDeviceActivity : BaseActivity() {

    var searchActive = false
    val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                val connectionInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                val connectionState = connectionInfo?.state

                when (connectionState) {
                    NetworkInfo.State.CONNECTED -> {
                        isServiceBound = false
                        networkDialogHelper?.dismissDialog()
                        Log.e("SearchDeviceActivity", "onReceive: ")
                        searchActive = false
                        startSearchService()
                    }

                    NetworkInfo.State.DISCONNECTED -> {
                        networkDialogHelper?.showWifiDialog(this@SearchDeviceActivity, WifiDialogCallback(this@SearchDeviceActivity))
                        stopSearchService()
                    }

                    else -> {}
                }
            }
        }
    }

    lateinit var textInputControl: TextInputControl

    var listener: DeviceListAdapter.OnDeviceClickListener = SearchDeviceSelectListener.ON_CONNECT
    @SuppressLint("StaticFieldLeak")
    var adapterCallback: RemoteListAdapter.Callbacks? = DeviceCallbacks(this@SearchDeviceActivity)
    var remoteListAdapter: RemoteListAdapter? = null
    var upnpDevices = ArrayList<UPnPDevice>()
    var pendingUpnpDevices = ArrayList<UPnPDevice>()
    var deviceId = "343434466434343"
    var selectedPosition = -1


    val androidRemoteTv: AndroidRemoteTv
        get() = androidSelectedRemote

    override fun onBackPressed() {
        backPressHandler.handle()
    }

    var lastIp = ""
    lateinit var androidSelectedRemote: AndroidRemoteTv


    var loadingDialog: Dialog? = null


    init {
        MyApplication.getApp()?.prefs?.sharedPreferences?.getInt("KEY_TV_STATE", 1)
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_devices)
        AppUtils.applyBarColors(this)
        Log.e("SearchDeviceActivity", "onCreate..")

        activityContext = this@SearchDeviceActivity
        networkDialogHelper = DialogHelper(this)

        remoteDetail = intent.getParcelableExtra("REMOTE_MODEL_KEY")!!

        Log.e("SearchDeviceActivity", "onCreate: $remoteDetail ")

        headerViews?.title?.text = remoteDetail.courseName
        headerViews?.infoIcon?.visibility = View.VISIBLE
        headerViews?.closeIcon?.visibility = View.INVISIBLE
        headerViews?.backIcon?.setOnClickListener(SearchDeviceClickListener(this, 0))
        val vb = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
        AdManager.helper.loadInterstitialAd(this)

        AdManager.helper.loadNativeAd(this, object : AdManager.AdHelper.NativeCallback {
            override fun onLoaded(nativeAd: NativeAd?) {
                findViewById<TemplateView?>(R.id.myTemplate)?.visibility = View.VISIBLE
                val styles = TemplateStyles()
                val template = findViewById<View?>(R.id.myTemplate) as TemplateView
                template.setStyles(styles)
                nativeAd?.let { template.setNativeAd(it) }

            }

            override fun onFailed() {
                findViewById<TemplateView?>(R.id.myTemplate)?.visibility = View.INVISIBLE
            }
        })


        val mLayoutManager1 = LinearLayoutManager(this@SearchDeviceActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView?>(R.id.recyclerView)?.setHasFixedSize(true)
        findViewById<RecyclerView?>(R.id.recyclerView)?.setLayoutManager(mLayoutManager1)
        findViewById<RecyclerView?>(R.id.recyclerView)?.setAdapter(deviceAdapter)
        findViewById<FrameLayout?>(R.id.btnSkip)?.setOnClickListener(MenuClickListener.SEARCH_CLICK)

        findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.VISIBLE
        val icon = if (remoteDetail.courseID == AdState.codeOne) R.drawable.ic_device_list_icon_roku else R.drawable.ic_device_tv_icon
        findViewById<ImageView?>(R.id.icSearchDeviceTV)?.setImageDrawable(resources.getDrawable(icon))
        startProgressAnimation()

        if (remoteDetail.courseID == AdState.codeFive) {
            if (AppUtils.isNetworkConnected(activityContext)) {
                UPnPDiscovery.discoveryDevices(this, SearchDeviceDiscoveryListener(this))
            } else {
                networkDialogHelper?.showWifiDialog(this@SearchDeviceActivity, object : DialogHelper.WifiDialogListener {
                    override fun onCancelled(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onOpenSettings(dialog: Dialog?) {
                        AppUtils.openWifiSettings(this@SearchDeviceActivity)
                    }

                })
            }

        }
        headerViews?.infoIcon?.setOnClickListener(SearchDeviceClickListener(this, 1))
    }


    override fun onResume() {
        super.onResume()
        Log.e("SearchDeviceActivity", "onResume: ")
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        registerReceiver(wifiReceiver, intentFilter)

        if (remoteDetail.courseID != AdState.codeFive) {

            Log.e("SearchDeviceActivity", "onResume if...: $remoteDetail")
            if (MyApplication.connectableDevices.isEmpty()) {
                findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.linearNoDevicesFound)?.visibility = View.VISIBLE
                findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.linearNoDevicesFound)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
            }
        } else {
            Log.e("SearchDeviceActivity", "onResume else...: $remoteDetail")
            if (MyApplication.upnpDevices.isEmpty()) {
                findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.linearNoDevicesFound)?.visibility = View.VISIBLE
                findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.linearNoDevicesFound)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiReceiver)
        handler.removeCallbacks(timeoutRunnable)
        searchService?.stopDiscovery()
        searchService?.stopService(Intent(this@SearchDeviceActivity, CastDeviceSearchServices::class.java))
    }


    override fun onStart() {
        super.onStart()
        Log.e("SearchDeviceActivity", "onStart: ")
    }


    @SuppressLint("StaticFieldLeak")
    fun cancelPairingRequest(url: String) {
        object : AsyncTask<Void, Void, Void?>() {
            protected override fun onPreExecute() {
                super.onPreExecute()
                Log.e("SearchDeviceActivity", "callCommonRequest: .......1")
            }

            override fun doInBackground(vararg voids: Void): Void? {
                try {
                    Log.e("SearchDeviceActivity", "callCommonRequest: .......2")
                    val content = String.format("{\"DEVICE_ID\": %s,\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"1111\",\"PAIRING_REQ_TOKEN\": 0}", deviceId)
                    var JSON: x_2? = x_2.c("application/json")
                    Log.e("SearchDeviceActivity", "callCommonRequest: content :$content")
                    // Encode the body with the media type's charset, adding utf-8 when none is given
                    var charset = Charsets.UTF_8
                    if (JSON != null) {
                        val mediaCharset = JSON.a(null)
                        if (mediaCharset == null) {
                            JSON = x_2.c("$JSON; charset=utf-8")
                        } else {
                            charset = mediaCharset
                        }
                    }
                    val bytes = content.toByteArray(charset)
                    c_2.c(bytes.size.toLong(), 0, bytes.size.toLong())
                    val requestBody = b0_2(bytes, JSON, bytes.size, 0)

                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())

                    val connectionSpecs: MutableList<l_2> = ArrayList()
                    connectionSpecs.add(l_2.a_2(l_2.e).d(true).f(h0_2.TLS_1_2, h0_2.TLS_1_1, h0_2.TLS_1_0).c(j_2.n, j_2.p, j_2.i, j_2.s, j_2.j, j_2.k).a())
                    connectionSpecs.addAll(Arrays.asList(l_2.e, l_2.f))

                    // Create an ssl socket factory with our all-trusting manager
                    val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory

                    val clientBuilder = y_2.a_2().c(AllowAllHostnameVerifier.ALLOW_ALL_DEVICE).b(connectionSpecs).e(sslSocketFactory, AppUtils.trustAllManagers()[0] as X509TrustManager).a(5, TimeUnit.SECONDS).d(3, TimeUnit.MINUTES).f(3, TimeUnit.MINUTES)
                    val client = y_2(clientBuilder)
                    val request: a0_2 = a0_2.a_2().e("https://$url:7345/pairing/cancel").d("PUT", requestBody).a("Content-Type", "application/json").b()
                    val response: d0_2 = client.a(request).e()
                    Log.e("SearchDeviceActivity", "callCommonRequest: .......3")
                    Log.e("SearchDeviceActivity", "callCommonRequest: response:" + response.C!!.l())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            protected override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                AdState.deviceReady = false
                MyApplication.getApp()?.prefs?.editor?.putString("KEY_TV_AUTH_TOKEN", "")?.commit()
                AdState.pendingName = ""
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun scheduleSearch() {
        Handler().postDelayed({
            deviceAdapter?.notifyDataSetChanged()
            resetTimeout()
        }, 500)
    }

    fun startProgressAnimation() {
        val circleProgressRight = AnimationUtils.loadAnimation(this@SearchDeviceActivity, R.anim.fetchdata_progress_right)
        circleProgressRight.duration = 1000
        circleProgressRight.interpolator = LinearInterpolator()
        findViewById<ImageView?>(R.id.progressRight)?.startAnimation(circleProgressRight)

        val circleProgressIcon = AnimationUtils.loadAnimation(this@SearchDeviceActivity, R.anim.fetchdata_progress)
        circleProgressIcon.duration = 1000
        circleProgressIcon.interpolator = LinearInterpolator()
        findViewById<ImageView?>(R.id.progressLeft)?.startAnimation(circleProgressIcon)
    }

    companion object {
        var activityContext: Context? = null
        var networkDialogHelper: DialogHelper? = null
        var remoteDetail = RemoteDetailModal()
        var tvList = ArrayList<ConnectableDevice>()
        var tempDeviceList = ArrayList<ConnectableDevice>()
        var deviceAdapter: DeviceListAdapter? = null
        var pairingDialog: Dialog? = null
        var pinDialog: Dialog? = null
        var searchService: CastDeviceSearchServices? = null
        var isServiceBound = false

        private fun startSearchService() {
            try {
                val intent = Intent(activityContext, CastDeviceSearchServices::class.java)
                activityContext?.startService(intent)
                Log.e("castnet12345_mBound", isServiceBound.toString())
                if (!isServiceBound) {
                    activityContext?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    resetTimeout()
                }
            } catch (e: Exception) {
                Log.e("SearchDeviceActivity", "onServiceStart: " + e.message)
                e.printStackTrace()
            }
        }

        private fun stopSearchService() {
            try {
                if (searchService != null && isServiceBound) {
                    if (searchService != null) {
                        DiscoveryManager.getInstance().stop()
                    }
                    searchService?.stopDiscovery()
                    try {
                        activityContext?.unbindService(serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        isServiceBound = false
                    }
                    val intent = Intent(activityContext, CastDeviceSearchServices::class.java)
                    activityContext?.stopService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showSuccessToast(msg: String) {
            val activity = activityContext as SearchDeviceActivity
            ToastHelper.show(activity, "Success", msg, ToastType.SUCCESS, Gravity.BOTTOM, 5000, ResourcesCompat.getFont(activity, R.font.poppins_regular))
        }

        private fun openRemoteActivity() {
            val intent = Intent(activityContext as SearchDeviceActivity, RemoteActivity::class.java)
            intent.putExtra("REMOTE_MODEL_KEY", remoteDetail)
            (activityContext as SearchDeviceActivity).startActivity(intent)
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        fun disconnectDevice(device: ConnectableDevice?) {
            Log.e("SearchDeviceActivity", "connectEnded:  " + device?.friendlyName)
            if (pairingDialog?.isShowing == true) {
                pairingDialog?.dismiss()
            }
            if (pinDialog?.isShowing == true) {
                pinDialog?.dismiss()
            }
            AdState.connectedDevice?.removeListener(deviceListener)
            AdState.connectedDevice?.disconnect()
            AdState.connectedDevice = null
            deviceAdapter?.refreshConnectionIcons()
        }

        fun showErrorToast(msg: String) {
            val activity = activityContext as SearchDeviceActivity
            ToastHelper.show(activity, "Error", msg, ToastType.ERROR, Gravity.BOTTOM, 5000, ResourcesCompat.getFont(activityContext as SearchDeviceActivity, R.font.poppins_regular))
        }

        fun resetTimeout() {
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 5000)
        }


        val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onDeviceReady(device: ConnectableDevice) {
                AdState.appList.clear()
                Log.e("SearchDeviceActivity", "onDeviceReady:  " + device.friendlyName)
                if (pairingDialog?.isShowing == true) {
                    pairingDialog?.dismiss()
                }
                if (pinDialog?.isShowing == true) {
                    pinDialog?.dismiss()
                }
                AdState.connectedDevice = device
                deviceAdapter?.refreshConnectionIcons()

                Log.e("SearchDeviceActivity", "onDeviceReady: " + device.connectedServiceNames)
                when (device.connectedServiceNames.toString()) {
                    "DLNA" -> {
                        when {
                            device.friendlyName.toString().contains("LG") -> {
                                remoteDetail.courseID = AdState.codeTwo
                                remoteDetail.courseName = activityContext?.resources?.getString(R.string.str_menu_lg_tv)
                            }

                            else -> {
                                remoteDetail.courseID = AdState.codeFour
                                remoteDetail.courseName = activityContext?.resources?.getString(R.string.str_menu_samsung_tv)
                            }
                        }
                    }

                    "webOS TV" -> {
                        remoteDetail.courseID = AdState.codeTwo
                        remoteDetail.courseName = activityContext?.resources?.getString(R.string.str_menu_lg_tv)
                    }

                    "Roku" -> {
                        remoteDetail.courseID = AdState.codeOne
                        remoteDetail.courseName = activityContext?.resources?.getString(R.string.str_menu_roku)
                    }

                    "Chromecast" -> {
                        remoteDetail.courseID = AdState.codeSeven
                        remoteDetail.courseName = activityContext?.resources?.getString(R.string.str_android_tv)
                    }
                }

                Log.e("SearchDeviceActivity", "onDeviceReady: ${remoteDetail.courseID}")

                if (device.textInputControl != null) {
                    (activityContext as SearchDeviceActivity).textInputControl = device.textInputControl
                    (activityContext as SearchDeviceActivity).textInputControl.subscribeTextInputStatus(TextInputStatusLogger())
                }
                if (AdState.connectedDevice?.hasCapability("MouseControl.Connect") == true) {
                    AdState.connectedDevice?.mouseControl?.connectMouse()
                }

                activityContext?.resources?.getString(R.string.str_device_connected_successfully)?.let { showSuccessToast(it) }
                openRemoteActivity()
            }

            override fun onPairingRequired(device: ConnectableDevice, service: DeviceService, pairingType: DeviceService.PairingType) {
                when (pairingType) {
                    DeviceService.PairingType.FIRST_SCREEN -> {
                        if (pairingDialog != null && pairingDialog?.isShowing == true) {
                            pairingDialog?.dismiss()
                        }
                        pairingDialog = activityContext?.let { Dialog(it, R.style.ThemeDialog) }
                        pairingDialog?.setContentView(R.layout.pair_dialog)
                        pairingDialog?.setCancelable(false)
                        val window: Window? = pairingDialog?.window
                        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        pairingDialog?.show()
                    }

                    DeviceService.PairingType.PIN_CODE, DeviceService.PairingType.MIXED -> {
                        if (pinDialog != null && pinDialog?.isShowing == true) {
                            pinDialog?.dismiss()
                        }
                        pinDialog = activityContext?.let { Dialog(it, R.style.ThemeDialog) }
                        pinDialog?.setContentView(R.layout.pairing_code_dialog)
                        pinDialog?.setCancelable(false)


                        val edtPassCode = pinDialog?.findViewById(R.id.edt_passcode) as EditText
                        val txtCloseDialog = pinDialog?.findViewById(R.id.txtCloseDialog) as FrameLayout
                        val btnOk = pinDialog?.findViewById(R.id.btnOk) as FrameLayout

                        val mgr: InputMethodManager = activityContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        txtCloseDialog.setOnClickListener(DismissSearchDialogClickListener.instance)
                        btnOk.isSelected = true
                        btnOk.setOnClickListener(SendPairingKeyClickListener(edtPassCode, device, mgr, 1))
                        val window: Window? = pinDialog?.window
                        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        pinDialog?.show()
                    }

                    else -> {}
                }

            }

            override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
                Log.e("SearchDeviceActivity", "connectFailed:  " + device.friendlyName)
                if (pairingDialog?.isShowing == true) {
                    pairingDialog?.dismiss()
                }
                if (pinDialog?.isShowing == true) {
                    pinDialog?.dismiss()
                }
                AdState.connectedDevice?.removeListener(deviceListener)
                deviceAdapter?.refreshConnectionIcons()
            }

            override fun onDeviceDisconnected(device: ConnectableDevice) {
                disconnectDevice(device)
            }

            override fun onCapabilityUpdated(device: ConnectableDevice, added: MutableList<String>, removed: MutableList<String>) {}
        }


        var discoveryListener: DiscoveryManagerListener = object : DiscoveryManagerListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) {
                tempDeviceList.add(device)
                if (!TextUtils.isEmpty(device.connectedServiceNames)) {
                    if (tempDeviceList.isNotEmpty()) {
                        if (tvList.isNotEmpty()) {
                            for (newDevice in tempDeviceList) {
                                if (newDevice.ipAddress.toString() != device.ipAddress.toString()) {
                                    Log.e("SearchDeviceActivity", "updateTVList: ${device.ipAddress}")
                                    if (device.connectedServiceNames.toString() == "DLNA") {
                                        if (device.modelName.contains("LG", true)) {
                                            return
                                        }
                                    }
                                    if (device.connectedServiceNames.toString() == "Chromecast") {
                                        if (device.friendlyName.lowercase(Locale.ROOT).contains("vizio")) {
                                            return
                                        }
                                    }
                                    tvList.add(device)
                                    return
                                }
                            }

                        } else {
                            Log.e("SearchDeviceActivity", "updateTVList device empty...")
                            if (device.connectedServiceNames.toString() == "DLNA" && device.modelName.contains("LG", true)) {
                                // DLNA devices with an LG model name are not listed
                            } else if (device.connectedServiceNames.toString() == "Chromecast") {
                                if (device.friendlyName.lowercase(Locale.ROOT).contains("vizio")) {
                                } else {
                                    tvList.add(device)
                                }
                            } else {
                                tvList.add(device)
                            }
                        }
                    } else {
                        Log.e("SearchDeviceActivity", "updateTVList device temp empty...")
                        if (device.connectedServiceNames.toString() == "DLNA" && device.modelName.contains("LG", true)) {
                            // DLNA devices with an LG model name are not listed
                        } else if (device.connectedServiceNames.toString() == "Chromecast") {
                            if (device.friendlyName.lowercase(Locale.ROOT).contains("vizio")) {
                            } else {
                                tvList.add(device)
                            }
                        } else {
                            tvList.add(device)
                        }
                    }
                }
                MyApplication.connectableDevices = tvList
                deviceAdapter?.notifyDataSetChanged()
                resetTimeout()
            }

            override fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice) {
                "onDeviceUpdated: $device"
                resetTimeout()
            }

            override fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice) {
                "onDeviceRemoved: $device"
                resetTimeout()
            }

            @SuppressLint("LongLogTag")
            override fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError) {
                "onDiscoveryFailed: " + error.message
                resetTimeout()
            }
        }


        var serviceConnection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                searchService = (service as CastDeviceSearchServices.LocalBinder).getService()

                if (tvList.isNotEmpty()) {
                    tvList.clear()
                }

                (activityContext as SearchDeviceActivity).findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
                (activityContext as SearchDeviceActivity).findViewById<LinearLayout?>(R.id.linearNoDevicesFound)?.visibility = View.GONE
                (activityContext as SearchDeviceActivity).findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.VISIBLE
                val icon = if (remoteDetail.courseID == AdState.codeOne) R.drawable.ic_device_list_icon_roku else R.drawable.ic_device_tv_icon
                (activityContext as SearchDeviceActivity).findViewById<ImageView?>(R.id.icSearchDeviceTV)?.setImageDrawable(activityContext?.resources?.getDrawable(icon))
                (activityContext as SearchDeviceActivity).startProgressAnimation()

                (activityContext as SearchDeviceActivity).searchActive = true
                searchService?.listener = discoveryListener
                if (searchService != null) {
                    DiscoveryManager.getInstance().addListener(searchService?.listener)
                    DiscoveryManager.getInstance().start()
                }
                isServiceBound = true
            }

            override fun onServiceDisconnected(name: ComponentName) {
                isServiceBound = false
                searchService = null
            }
        }

        private val handler = Handler()
        private val timeoutRunnable = SearchTimeoutRunnable.instance

    }

}
