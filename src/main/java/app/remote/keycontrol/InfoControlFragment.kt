/*
 * Shows a panel of streaming-app buttons and sends a launch request for the chosen app to the TV.
 * Key codes reach onKey through the AppLaunchCallback interface. Six of those codes each map to a
 * VizioAppInfo that launchApp turns into a JSON PUT, run on an AsyncCommandTask. The request goes
 * to port 7345 of the host held in AdState.pendingName, with AdState.savedName in the AUTH header.
 * onAttach registers the fragment as its parent VizioTvFragment's touchSender, and onViewCreated
 * sets up the vibrator and shared view model that the other methods use.
 */
package app.remote.keycontrol

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import viewmodels.InfoViewModelFactory
import viewmodels.BottomSheetViewModel
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import com.dorvobex.universal.remotecontrol.models.VizioAppInfo
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import control.AppLaunchCallback
import app.remote.ui.AcceptAllHostnameVerifier
import ads.AppUtils
import ads.AdState
import okhttp3.ConnectionSpec
import okhttp3.CipherSuite
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.internal.connection.RealCall
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import tasks.AsyncCommandTask

class InfoControlFragment : androidx.fragment.app.Fragment(), AppLaunchCallback {
    /**
     * Tag used by every Log.e call inside launchApp.
     */
    val logTag = " InfoControlFragment"
    @JvmField
    var parentTvFragment: VizioTvFragment? = null
    /**
     * Stays null until onViewCreated, so a key arriving earlier skips the vibration through the
     * safe call.
     */
    private var vibrator: Vibrator? = null

    /**
     * Every call vibrates for 50 ms, even for unknown codes. Only codes 10, 12, 39, 40, 41 and 42
     * do more: each one logs an Analytics event, builds that app's VizioAppInfo and calls
     * launchApp. The event name is the app name with spaces turned into underscores, then a colon,
     * then the click string. For example, an app name "My Remote" gives "My_Remote:" followed by
     * the resource text.
     */
    override fun onKey(i: Int) {
        vibrator?.vibrate(50)
        var appInfo: VizioAppInfo? = null
        when (i) {
            10 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_netflix_clicked)
                )

                // Four-argument form; the id, number and name are passed through unchanged to
                // getId, getNamespace and getMetaData inside launchApp.
                appInfo = VizioAppInfo("1", 3, "Netflix", 0)
                launchApp(appInfo)
            }
            12 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_hulu_clicked)
                )
                appInfo = VizioAppInfo("3", 2, "Hulu", 0)
                launchApp(appInfo)
            }
            39 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_vudu_clicked)
                )
                // Five-argument form: a string sits between the name and the final 0, here a URL.
                appInfo = VizioAppInfo(
                    "21",
                    2,
                    "Vudu",
                    "https://my.vudu.com/castReceiver/index.html?launch-source=app-icon",
                    0
                )
                launchApp(appInfo)
            }
            40 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_amazon_clicked)
                )

                appInfo = VizioAppInfo("4", 2, "Prime Video", 0)

                launchApp(appInfo)
            }
            41 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_xumo_clicked)
                )

                // Same five-argument form, with the extra string holding escaped JSON text instead
                // of a URL.
                appInfo = VizioAppInfo(
                    "36E1EA1F",
                    0,
                    "XUMO",
                    "{\"CAST_NAMESPACE\":\"urn:x-cast:com.google.cast.media\",\"CAST_MESSAGE\":{\"type\":\"LOAD\",\"media\":{},\"autoplay\":true,\"currentTime\":0,\"customData\":{}}}",
                    0
                )
                launchApp(appInfo)
            }
            42 -> {
                Analytics.trackEvent(
                    "${getString(R.string.app_name).replace(" ", "_")}:" +
                            resources.getString(R.string.str_hear_radio_clicked)
                )

                appInfo = VizioAppInfo("6", 2, "iHeartRadio", 0)
                launchApp(appInfo)
            }

        }

    }

    /**
     * The bare cast throws ClassCastException unless the host is a RemoteActivity. The second cast
     * also throws unless the fragment is nested in a VizioTvFragment, including when
     * parentFragment is null. So this fragment can only be placed inside that parent.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        context as RemoteActivity
        parentTvFragment = parentFragment as VizioTvFragment
        // Registers this fragment as the parent's touchSender.
        parentTvFragment!!.touchSender = this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var sharedViewModel: BottomSheetViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val factory = InfoViewModelFactory()
        // Scoped to the activity rather than the fragment, so other fragments of the same activity
        // asking for BottomSheetViewModel get the same instance.
        sharedViewModel = ViewModelProvider(
            requireActivity(),
            factory
        )[BottomSheetViewModel::class.java]
        vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val activity: Activity = requireActivity()

        // The safe calls mean a layout without one of these ids simply leaves that control without
        // a listener. The Vudu button uses DEFAULT_INDEX (0), the other buttons 1 to 5, and the
        // back text 6. These indices are not the key codes that onKey matches.
        requireView().findViewById<ImageView>(R.id.btnVudu)?.setOnClickListener(
            NavigationClickListener(
                this,
                DEFAULT_INDEX
            )
        )
        requireView().findViewById<ImageView>(R.id.btnNetflix)?.setOnClickListener(
            NavigationClickListener(
                this,
                1
            )
        )
        requireView().findViewById<ImageView>(R.id.btnHulu)?.setOnClickListener(
            NavigationClickListener(
                this,
                2
            )
        )
        requireView().findViewById<ImageView>(R.id.btnPrimeVideo)?.setOnClickListener(
            NavigationClickListener(
                this,
                3
            )
        )
        requireView().findViewById<ImageView>(R.id.btnXumo)?.setOnClickListener(
            NavigationClickListener(
                this,
                4
            )
        )
        requireView().findViewById<ImageView>(R.id.btnIHeartRadio)?.setOnClickListener(
            NavigationClickListener(
                this,
                5
            )
        )
        requireView().findViewById<TextView>(R.id.txtPrevFragment)
            ?.setOnClickListener(
                NavigationClickListener(
                    this,
                    6
                )
            )
    }

    companion object {
        /**
         * Index given to the Vudu button's listener.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * The anonymous task keeps a reference to this fragment, which is what the lint suppression
     * covers. The body sent is {"VALUE":{"MESSAGE":metadata,"NAME_SPACE":namespace,"APP_ID":id}}.
     * The request is fire-and-forget: nothing is reported back to the UI, and the result is always
     * -1.
     */
    @SuppressLint("StaticFieldLeak")
    private fun launchApp(appInfo: VizioAppInfo) {
        object : AsyncCommandTask<Any?, Any?>() {
            override fun doInBackground(vararg params: Any?): Any? {
                try {
                    Log.e(logTag, "callCommonRequest: .......2")
                    val json =
                        JSONObject()
                    // In org.json, putting a Kotlin null removes the key. JSONObject.NULL keeps
                    // "MESSAGE" present and writes it out as JSON null.
                    val metaData = appInfo.getMetaData() ?: JSONObject.NULL
                    json.put("MESSAGE", metaData)
                    val namespace = appInfo.getNamespace()
                    json.put("NAME_SPACE", namespace)
                    json.put("APP_ID", appInfo.getId())
                    val contentx =
                        JSONObject()
                    contentx.put("VALUE", json)
                    val TYPE_CONTENT: MediaType? = "application/json".toMediaTypeOrNull()
                    Log.e(logTag, "callCommonRequest: content :" + contentx)
                    var request: Request? = null
                    var response: Response? = null
                    val content = RequestBody.create(TYPE_CONTENT, contentx.toString())
                    val sc: SSLContext
                    // The context is initialised with AppUtils' trust managers. The first of them
                    // is also passed with the socket factory below, because OkHttp needs the trust
                    // manager that matches the factory.
                    sc = SSLContext.getInstance("SSL")
                    sc.init(null, AppUtils.trustAllManagers(), SecureRandom())
                    // Connection specs that also allow older TLS versions and cipher suites
                    val specs: MutableList<ConnectionSpec> = ArrayList()
                    val spec = ConnectionSpec.MODERN_TLS
                    // Added first, so OkHttp tries this spec, limited to TLS 1.0–1.2 and the
                    // listed suites, before MODERN_TLS. CLEARTEXT comes last and would let plain
                    // http URLs through.
                    val special1 =
                        ConnectionSpec.Builder(spec)
                            .supportsTlsExtensions(true)
                            .tlsVersions(
                                TlsVersion.TLS_1_2,
                                TlsVersion.TLS_1_1,
                                TlsVersion.TLS_1_0
                            )
                            .cipherSuites(
                                CipherSuite.TLS_ECDH_RSA_WITH_RC4_128_SHA,
                                CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA,
                                CipherSuite.TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384
                            )
                            .build()
                    specs.add(special1)
                    specs.addAll(listOf(spec, ConnectionSpec.CLEARTEXT))
                    val client = OkHttpClient.Builder()
                    client.hostnameVerifier(AcceptAllHostnameVerifier.AcceptAllAlt)
                    client.connectionSpecs(specs)
                    client.sslSocketFactory(
                        sc.socketFactory,
                        AppUtils.trustAllManagers()[0] as X509TrustManager
                    )
                    // A missing TV fails within 5 seconds. Once connected, reads and writes may
                    // each take up to 3 minutes.
                    client.connectTimeout(5, TimeUnit.SECONDS)
                    client.readTimeout(3, TimeUnit.MINUTES)
                    client.writeTimeout(3, TimeUnit.MINUTES)
                    val okHttpClient = client.build()
                    val savedName = AdState.savedName
                    if (savedName != null) {
                        request =
                            Request.Builder().url(
                                "https://" + AdState.pendingName + ":7345/app/launch"
                            )
                                .put(content)
                                .addHeader("Content-Type", "application/json")
                                .addHeader("AUTH", savedName)
                                .build()
                    }
                    if (request != null) {
                        // A synchronous call is acceptable here because doInBackground runs off
                        // the calling thread.
                        response = (okHttpClient.newCall(request) as RealCall).execute()
                    }
                    Log.e(logTag, "callCommonRequest: .......3")
                    response?.let {
                        // The !! throws when the body is null, and the catch below absorbs that
                        // exception. string() reads the whole body into memory.
                        Log.e(
                            logTag,
                            "callCommonRequest: response:" + it.body!!.string()
                        )
                    }
                } catch (e: Exception) {
                    // Any failure, from SSL setup through the network call, is only printed; the
                    // method still returns -1.
                    e.printStackTrace()
                }
                return -1
            }
        }.execute()
    }

    /**
     * Posts the key to the default EventBus; whichever subscribers are registered for
     * ButtonKeyEvent receive it.
     */
    fun postKeyEvent(key: Int) {
        EventBus.getDefault().post(ButtonKeyEvent(key))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view; container
        // only supplies layout parameters.
        val view = inflater.inflate(R.layout.fragment_vizio_info_conrol, container, false)
        return view
    }

}
