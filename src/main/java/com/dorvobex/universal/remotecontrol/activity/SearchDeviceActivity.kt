/*
 * Runs the device search screen for the remote type passed in the intent: it shows a searching
 * animation, then shows either the found-device list or a "no devices" panel. Most state sits in
 * the companion object so the static listeners can reach the screen. That state includes the
 * current activity as activityContext, the filtered tvList, the adapter, the two pairing dialogs
 * and the service binding flag. A Wi-Fi connect broadcast binds CastDeviceSearchServices.
 * serviceConnection then clears the list and starts DiscoveryManager with discoveryListener, which
 * filters each found device and pushes back a 5-second timeout. When the user connects,
 * deviceListener shows pairing dialogs as asked, maps the device's service name to a remote type
 * in remoteDetail, and opens RemoteActivity with it.
 */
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
import app.remote.ui.SearchDeviceTask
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
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.TlsVersion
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

    /**
     * Set true once the search service connects and discovery starts, and reset to false when
     * Wi-Fi reconnects, just before the search restarts.
     */
    var searchActive = false
    /**
     * Registered in onResume and unregistered in onDestroy. It acts only on
     * NETWORK_STATE_CHANGED_ACTION and only on the CONNECTED and DISCONNECTED states.
     */
    val wifiReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                // If the extra is missing, connectionState is null and the when falls to its empty
                // else branch, so nothing happens.
                val connectionInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                val connectionState = connectionInfo?.state

                when (connectionState) {
                    NetworkInfo.State.CONNECTED -> {
                        // Clearing the flag first makes startSearchService call bindService again
                        // instead of only resetting the timeout. The new onServiceConnected then
                        // empties tvList and restarts discovery on the new network.
                        isServiceBound = false
                        networkDialogHelper?.dismissDialog()
                        Log.e("SearchDeviceActivity", "onReceive: ")
                        searchActive = false
                        startSearchService()
                    }

                    NetworkInfo.State.DISCONNECTED -> {
                        // Shows a prompt to open Wi-Fi settings and stops discovery.
                        // stopSearchService does nothing if the service was never bound.
                        networkDialogHelper?.showWifiDisconnectedDialog(this@SearchDeviceActivity, WifiDialogCallback(this@SearchDeviceActivity))
                        stopSearchService()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Assigned only in deviceListener.onDeviceReady, and only when the connected device offers
     * text input. Reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var textInputControl: TextInputControl

    var listener: DeviceListAdapter.OnDeviceClickListener = SearchDeviceSelectListener.ON_CONNECT
    @SuppressLint("StaticFieldLeak")
    var adapterCallback: RemoteListAdapter.Callbacks? = DeviceCallbacks(this@SearchDeviceActivity)
    var remoteListAdapter: RemoteListAdapter? = null
    var recyclerAdapter: app.ui.UPnPDeviceAdapter? = null
    @JvmField
    var upnpDevices = ArrayList<UPnPDevice>()
    @JvmField
    var pendingUpnpDevices = ArrayList<UPnPDevice>()
    var deviceId = "343434466434343"
    var selectedPosition = -1


    /**
     * Reads the lateinit androidSelectedRemote, so it throws until that field has been assigned.
     */
    val androidRemoteTv: AndroidRemoteTv
        get() = androidSelectedRemote

    /**
     * Delegating to the dispatcher lets any registered back callbacks run before the default
     * finish.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    var lastIp = ""
    lateinit var androidSelectedRemote: AndroidRemoteTv


    @JvmField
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

        // Both values are companion statics and must be set before any companion helper runs.
        // Those helpers cast activityContext to SearchDeviceActivity and fail if it is null.
        activityContext = this@SearchDeviceActivity
        networkDialogHelper = DialogHelper(this)

        // The screen requires a REMOTE_MODEL_KEY extra; without it the !! throws and onCreate
        // aborts. remoteDetail is shared, so onDeviceReady can later overwrite its courseID and
        // courseName before forwarding it.
        remoteDetail = intent.getParcelableExtra("REMOTE_MODEL_KEY")!!

        Log.e("SearchDeviceActivity", "onCreate: $remoteDetail ")

        toolbarHolder?.textTitle?.text = remoteDetail.courseName
        toolbarHolder?.btnReloadDevice?.visibility = View.VISIBLE
        toolbarHolder?.btnMore?.visibility = View.INVISIBLE
        // The second argument tells this handler apart from the reload button's handler, which is
        // built with 1.
        toolbarHolder?.btnBack?.setOnClickListener(SearchDeviceClickListener(this, 0))
        val vb = this.getSystemService(VIBRATOR_SERVICE) as Vibrator
        AdManager.helper.loadInterstitialAd(this)

        // The template is shown only when an ad loads. On failure it becomes INVISIBLE, so it
        // still takes up its layout space.
        AdManager.helper.loadNativeAd(this, object : AdManager.AdHelper.NativeCallback {
            override fun onLoaded(nativeAd: NativeAd?) {
                findViewById<TemplateView?>(R.id.myTemplate)?.visibility = View.VISIBLE
                val styles = TemplateStyles()
                val template = findViewById<View?>(R.id.myTemplate) as TemplateView
                template.setStyles(styles)
                // If the callback delivers a null ad, the template stays visible but no ad is
                // bound to it.
                nativeAd?.let { template.setNativeAd(it) }

            }

            override fun onFailed() {
                findViewById<TemplateView?>(R.id.myTemplate)?.visibility = View.INVISIBLE
            }
        })


        val mLayoutManager1 = LinearLayoutManager(this@SearchDeviceActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView?>(R.id.recyclerView)?.setHasFixedSize(true)
        findViewById<RecyclerView?>(R.id.recyclerView)?.setLayoutManager(mLayoutManager1)
        // Uses the shared companion deviceAdapter, the same instance that discoveryListener and
        // the device callbacks notify.
        findViewById<RecyclerView?>(R.id.recyclerView)?.setAdapter(deviceAdapter)
        findViewById<FrameLayout?>(R.id.btnSkip)?.setOnClickListener(MenuClickListener.SEARCH_CLICK)

        findViewById<ConstraintLayout?>(R.id.searchDeviceAnimation)?.visibility = View.VISIBLE
        // The Roku icon is chosen only when courseID equals AdState.codeOne; every other type gets
        // the generic TV icon. onServiceConnected repeats this choice.
        val icon = if (remoteDetail.courseID == AdState.codeOne) R.drawable.ic_device_list_icon_roku else R.drawable.ic_device_tv_icon
        findViewById<ImageView?>(R.id.icSearchDeviceTV)?.setImageDrawable(resources.getDrawable(icon))
        startProgressAnimation()

        // Only the AdState.codeFive type runs a UPnP discovery from here, and only with a network
        // connection. Cast-type discovery is started through the Wi-Fi receiver path instead.
        if (remoteDetail.courseID == AdState.codeFive) {
            if (AppUtils.isNetworkConnected(activityContext)) {
                UPnPDiscovery.discoveryDevices(this, SearchDeviceDiscoveryListener(this))
            } else {
                // Same behaviour as WifiDialogCallback: cancel dismisses the dialog, and the
                // settings button opens Wi-Fi settings without dismissing it.
                networkDialogHelper?.showWifiDisconnectedDialog(this@SearchDeviceActivity, object : DialogHelper.WifiDialogListener {
                    override fun onCancelled(dialog: Dialog) {
                        dialog.dismiss()
                    }

                    override fun onOpenSettings(dialog: Dialog) {
                        AppUtils.openWifiSettings(this@SearchDeviceActivity)
                    }

                })
            }

        }
        toolbarHolder?.btnReloadDevice?.setOnClickListener(SearchDeviceClickListener(this, 1))
    }


    override fun onResume() {
        super.onResume()
        Log.e("SearchDeviceActivity", "onResume: ")
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the current
        // Wi-Fi state at once. When Wi-Fi is already connected, this starts the search service
        // right away.
        registerReceiver(wifiReceiver, intentFilter)

        // The list that decides the empty state depends on the type:
        // MyApplication.connectableDevices for cast types, MyApplication.upnpDevices for
        // AdState.codeFive. In both branches the searching animation is hidden.
        if (remoteDetail.courseID != AdState.codeFive) {

            Log.e("SearchDeviceActivity", "onResume if...: $remoteDetail")
            // For example, resuming with an empty connectableDevices shows the "no devices" panel
            // and hides the list. One or more devices shows the list instead.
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
        // Matches the registration in onResume. Removing the pending timeout stops
        // SearchDeviceTask.UPDATE_UI from running after the screen is gone.
        unregisterReceiver(wifiReceiver)
        handler.removeCallbacks(timeoutRunnable)
        // Stops discovery and the service through the current searchService reference. If the
        // service never connected, that reference is null and both calls are skipped.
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
                    // The JSON body inserts deviceId unquoted, as a number; the other three fields
                    // are fixed values.
                    val content = String.format("{\"DEVICE_ID\": %s,\"CHALLENGE_TYPE\": 1,\"RESPONSE_VALUE\": \"1111\",\"PAIRING_REQ_TOKEN\": 0}", deviceId)
                    val JSON: MediaType? = "application/json".toMediaTypeOrNull()
                    Log.e("SearchDeviceActivity", "callCommonRequest: content :$content")
                    // Encoded with the media type's charset, utf-8 when none is given
                    val requestBody = content.toRequestBody(JSON)

                    val sslContext = SSLContext.getInstance("SSL")
                    sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())

                    val connectionSpecs: MutableList<ConnectionSpec> = ArrayList()
                    connectionSpecs.add(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).supportsTlsExtensions(true).tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0).cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA).build())
                    connectionSpecs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

                    // Create an ssl socket factory with our all-trusting manager
                    val sslSocketFactory: SSLSocketFactory = sslContext.socketFactory

                    // Connecting times out after 5 seconds, while reads and writes may each block
                    // for up to 3 minutes.
                    val clientBuilder = OkHttpClient.Builder().hostnameVerifier(AllowAllHostnameVerifier.ALLOW_ALL_DEVICE).connectionSpecs(connectionSpecs).sslSocketFactory(sslSocketFactory, AppUtils.trustAllManagers()[0] as X509TrustManager).connectTimeout(5, TimeUnit.SECONDS).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES)
                    val client = clientBuilder.build()
                    // url becomes the host part of the address, so it must hold a bare host name
                    // or IP with no scheme, port or path.
                    val request: Request = Request.Builder().url("https://$url:7345/pairing/cancel").method("PUT", requestBody).addHeader("Content-Type", "application/json").build()
                    // The call blocks this worker thread. Any exception, including a refused
                    // connection or a null body, is printed and swallowed, so onPostExecute still
                    // runs.
                    val response: Response = client.newCall(request).execute()
                    Log.e("SearchDeviceActivity", "callCommonRequest: .......3")
                    Log.e("SearchDeviceActivity", "callCommonRequest: response:" + response.body!!.string())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }

            protected override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                // Runs on the main thread whether or not the request succeeded. commit() writes
                // the blanked auth token to preferences synchronously.
                AdState.deviceReady = false
                MyApplication.getApp()?.prefs?.editor?.putString("KEY_TV_AUTH_TOKEN", "")?.commit()
                AdState.pendingName = ""
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Handler() binds to the calling thread's looper, so this must be called from a thread that
     * has one. After 500 ms it refreshes the list and pushes the timeout back by 5 seconds.
     */
    fun scheduleSearch() {
        Handler().postDelayed({
            deviceAdapter?.notifyDataSetChanged()
            resetTimeout()
        }, 500)
    }

    /**
     * Both rings are set to a one-second cycle with a linear interpolator, so they turn at a
     * constant speed. Each call loads new animations, which replace any already running on those
     * views.
     */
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

    /**
     * Companion state outlives any one activity instance, and activityContext always points to the
     * most recently created SearchDeviceActivity.
     */
    companion object DeviceSearchHelper {
        @JvmField
        val helper: DeviceSearchHelper = this
        @JvmField
        var activityContext: Context? = null
        var networkDialogHelper: DialogHelper? = null
        var remoteDetail = RemoteDetailModal()
        /**
         * Holds the filtered devices shown in the list. discoveryListener publishes it to
         * MyApplication.connectableDevices after each added device.
         */
        var tvList = ArrayList<ConnectableDevice>()
        /**
         * Receives every device reported to onDeviceAdded, before any filtering or duplicate
         * check.
         */
        var tempDeviceList = ArrayList<ConnectableDevice>()
        var deviceAdapter: DeviceListAdapter? = null
        /**
         * At most one pairing prompt and one PIN prompt are tracked. A new pairing request
         * dismisses the matching one that is already showing before replacing it.
         */
        var pairingDialog: Dialog? = null
        @JvmField
        var pinDialog: Dialog? = null
        var searchService: CastDeviceSearchServices? = null
        /**
         * Set only in onServiceConnected, and cleared on service loss, on stopSearchService and on
         * Wi-Fi reconnect. startSearchService uses it to choose between binding and just resetting
         * the timeout.
         */
        var isServiceBound = false

        fun startSearchService() {
            try {
                val intent = Intent(activityContext, CastDeviceSearchServices::class.java)
                // startService keeps the service running independently of the binding, which is
                // why stopSearchService must also call stopService.
                activityContext?.startService(intent)
                Log.e("castnet12345_mBound", isServiceBound.toString())
                if (!isServiceBound) {
                    // BIND_AUTO_CREATE creates the service if needed. The bound flag is set later,
                    // when onServiceConnected arrives on the main thread.
                    activityContext?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
                } else {
                    // Already bound, so discovery keeps running and only the 5-second timeout is
                    // restarted.
                    resetTimeout()
                }
            } catch (e: Exception) {
                Log.e("SearchDeviceActivity", "onServiceStart: " + e.message)
                e.printStackTrace()
            }
        }

        fun stopSearchService() {
            try {
                // Does nothing unless a service reference exists and the service is bound.
                if (searchService != null && isServiceBound) {
                    if (searchService != null) {
                        // Stops the shared DiscoveryManager singleton as well as the service's own
                        // discovery.
                        DiscoveryManager.getInstance().stop()
                    }
                    searchService?.stopDiscovery()
                    try {
                        activityContext?.unbindService(serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The flag is cleared in finally, so a failed unbind still marks the
                        // service as unbound and the next start binds again.
                        isServiceBound = false
                    }
                    val intent = Intent(activityContext, CastDeviceSearchServices::class.java)
                    activityContext?.stopService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showSuccessToast(msg: String) {
            // The cast fails if activityContext is null or is not this activity. The toast shows
            // at the bottom for 5000 ms.
            val activity = activityContext as SearchDeviceActivity
            ToastHelper.show(activity, "Success", msg, ToastType.SUCCESS, Gravity.BOTTOM, 5000, ResourcesCompat.getFont(activity, R.font.poppins_regular))
        }

        fun openRemoteActivity() {
            val intent = Intent(activityContext as SearchDeviceActivity, RemoteActivity::class.java)
            // Sends the shared remoteDetail, which onDeviceReady has just updated, under the same
            // key that onCreate reads.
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

        /**
         * Removing before posting keeps only one timeout pending, and every call moves the
         * deadline to 5 seconds after the latest event. For example, devices found at 0, 2 and 4
         * seconds make the timeout fire at 9 seconds.
         */
        fun resetTimeout() {
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 5000)
        }


        /**
         * Attached to a device elsewhere when the user connects. It reports readiness, pairing
         * requests, failures and disconnects back to this screen.
         */
        val deviceListener: ConnectableDeviceListener = object : ConnectableDeviceListener {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onDeviceReady(device: ConnectableDevice) {
                // The app list is cleared before the new device is stored, so the next screen does
                // not reuse the previous device's apps.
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
                // Only exact matches of these four strings change the remote type. Any other value
                // keeps the courseID the screen was opened with. For example, "DLNA" with a
                // friendly name containing "LG" maps to AdState.codeTwo; any other DLNA device
                // maps to AdState.codeFour.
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

                // Text input status is subscribed only when the device exposes a text input
                // capability.
                if (device.textInputControl != null) {
                    (activityContext as SearchDeviceActivity).textInputControl = device.textInputControl
                    (activityContext as SearchDeviceActivity).textInputControl.subscribeTextInputStatus(TextInputStatusLogger())
                }
                // The mouse is connected only if the device reports the "MouseControl.Connect"
                // capability.
                if (AdState.connectedDevice?.hasCapability("MouseControl.Connect") == true) {
                    AdState.connectedDevice?.mouseControl?.connectMouse()
                }

                // Shows the success toast, then opens RemoteActivity carrying the remoteDetail
                // that was just updated.
                activityContext?.resources?.getString(R.string.str_device_connected_successfully)?.let { showSuccessToast(it) }
                openRemoteActivity()
            }

            override fun onPairingRequired(device: ConnectableDevice, service: DeviceService, pairingType: DeviceService.PairingType) {
                // FIRST_SCREEN shows a full-screen, non-cancelable prompt with no buttons wired
                // here. It closes when the device becomes ready, fails or disconnects. Other
                // unlisted pairing types are ignored.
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

                    // PIN_CODE and MIXED both use the code-entry dialog. OK passes the typed code,
                    // the device and the keyboard manager to SendPairingKeyClickListener.
                    DeviceService.PairingType.PIN_CODE, DeviceService.PairingType.MIXED -> {
                        if (pinDialog != null && pinDialog?.isShowing == true) {
                            pinDialog?.dismiss()
                        }
                        pinDialog = activityContext?.let { Dialog(it, R.style.ThemeDialog) }
                        pinDialog?.setContentView(R.layout.pairing_code_dialog)
                        pinDialog?.setCancelable(false)


                        // These casts require the layout to contain the three views with these
                        // ids.
                        val edtPassCode = pinDialog?.findViewById<View>(R.id.edt_passcode) as EditText
                        val txtCloseDialog = pinDialog?.findViewById<View>(R.id.txtCloseDialog) as FrameLayout
                        val btnOk = pinDialog?.findViewById<View>(R.id.btnOk) as FrameLayout

                        val mgr: InputMethodManager = activityContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        txtCloseDialog.setOnClickListener(DismissSearchDialogClickListener.INSTANCE)
                        btnOk.isSelected = true
                        btnOk.setOnClickListener(SendPairingKeyClickListener(edtPassCode, device, mgr, 1))
                        val window: Window? = pinDialog?.window
                        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        pinDialog?.show()
                    }

                    else -> {}
                }

            }

            // Dismisses any pairing prompts and stops listening to this device.
            // AdState.connectedDevice is left unchanged.
            override fun onConnectionFailed(device: ConnectableDevice, error: ServiceCommandError) {
                Log.e("SearchDeviceActivity", "connectFailed:  " + device.friendlyName)
                if (pairingDialog?.isShowing == true) {
                    pairingDialog?.dismiss()
                }
                if (pinDialog?.isShowing == true) {
                    pinDialog?.dismiss()
                }
                device.removeListener(deviceListener)
                deviceAdapter?.refreshConnectionIcons()
            }

            // disconnectDevice acts on AdState.connectedDevice, which is not necessarily the
            // device reported here.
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
                            // Duplicates are matched by IP address alone. For example, a DLNA
                            // entry with the same IP as an already listed Roku is dropped.
                            if (tvList.none { it.ipAddress.toString() == device.ipAddress.toString() }) {
                                    Log.e("SearchDeviceActivity", "updateTVList: ${device.ipAddress}")
                                    if (device.connectedServiceNames.toString() == "DLNA") {
                                        if (device.modelName.contains("LG", true)) {
                                            // This return, and the one below, leaves the method.
                                            // Excluded devices in this branch therefore skip the
                                            // publish, refresh and timeout reset at the end,
                                            // unlike the other branches.
                                            return
                                        }
                                    }
                                    if (device.connectedServiceNames.toString() == "Chromecast") {
                                        if (device.friendlyName.lowercase(Locale.ROOT).contains("vizio")) {
                                            return
                                        }
                                    }
                                    tvList.add(device)
                            }

                        } else {
                            // The list is empty here, so no duplicate check is needed; only the
                            // exclusions apply.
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
                // Runs for every device that does not hit an early return, including devices with
                // no service name. onResume later checks this list for the empty state.
                MyApplication.connectableDevices = tvList
                deviceAdapter?.notifyDataSetChanged()
                resetTimeout()
            }

            // Updates, removals and failures only restart the timeout. A removed device stays in
            // tvList.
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
            // The cast to LocalBinder works only for this in-process service. Clearing tvList
            // gives each new binding a fresh result list.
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
                // The listener is stored on the service before it is registered with the
                // DiscoveryManager singleton and discovery starts.
                searchService?.listener = discoveryListener
                if (searchService != null) {
                    DiscoveryManager.getInstance().addListener(searchService?.listener)
                    DiscoveryManager.getInstance().start()
                }
                // Marked bound only after discovery has started, so startSearchService's else
                // branch applies from here on.
                isServiceBound = true
            }

            // Android calls this only when a bound service is lost unexpectedly, not after
            // unbindService, so the cleanup in stopSearchService is still needed.
            override fun onServiceDisconnected(name: ComponentName) {
                isServiceBound = false
                searchService = null
            }
        }

        /**
         * Bound to the looper of the thread on which this class is first loaded. resetTimeout and
         * onDestroy post to and remove from this same handler.
         */
        private val handler = Handler()
        /**
         * Runs 5 seconds after the last discovery event or search start; each resetTimeout call
         * postpones it.
         */
        private val timeoutRunnable = SearchDeviceTask.UPDATE_UI

    }

}
