/*
 * Drives a remote-control key pad: it wires its buttons to click listeners, and when sendKey gets
 * a code it maps, it logs an analytics event and sends a JSON key press to the device. On attach
 * it registers itself as the parent fragment's keySender, so the parent and the listeners both
 * reach the device through sendKey. sendKeyCommand runs each request on the AsyncTask thread pool
 * and builds a fresh OkHttp client per press, taking the host from AdState.pendingName and the
 * AUTH header from AdState.savedName. Views are looked up once and cached until the view hierarchy
 * is destroyed.
 */
package app.remote.keycontrol

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import control.DeviceKeyController
import app.remote.ui.AllowAllHostnameVerifier
import ads.AdState
import ads.AppUtils
import viewmodels.BottomSheetViewModel
import viewmodels.InfoViewModelFactory
import com.microsoft.appcenter.analytics.Analytics
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.models.ButtonKeyEvent
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import org.greenrobot.eventbus.EventBus

/**
 * Implements DeviceKeyController, so any caller holding it as a keySender can trigger key presses
 * through sendKey.
 */
class KeyControlFragment : Fragment(), DeviceKeyController {

    /**
     * Set in onAttach from the parent fragment; stays null until then.
     */
    @JvmField
    var parentController: VizioTvFragment? = null
    var vibrator: Vibrator? = null

    /**
     * Maps a view id to the view found for it; cleared in onDestroyView so ids never resolve to
     * views of an old hierarchy.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Requires the fragment to be nested inside a VizioTvFragment, because the cast throws a
     * ClassCastException for any other parent, including no parent. Setting keySender here lets
     * the parent forward keys before any view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentController = parentFragment as VizioTvFragment
        parentController?.keySender = this
    }

    /**
     * Runs after onCreateView has inflated the layout, so findCachedView can resolve ids through
     * getView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val factory = InfoViewModelFactory()
        val mViewModel = ViewModelProviders.of(requireActivity(), factory).get(BottomSheetViewModel::class.java)

        // Kept in a field so sendKey can give a short buzz on every press.
        vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        val context = requireActivity()
        // Each button gets its own KeyClickListener holding this fragment and an index from 0 to
        // 12; a button missing from the layout returns null and is skipped by the safe call.
        findCachedView<ImageView>(R.id.btnBack)?.setOnClickListener(
            KeyClickListener(
                this,
                0
            )
        )
        findCachedView<ImageView>(R.id.btnVolMute)?.setOnClickListener(
            KeyClickListener(
                this,
                4
            )
        )
        findCachedView<TextView>(R.id.btnVolPlus)?.setOnClickListener(
            KeyClickListener(
                this,
                5
            )
        )
        findCachedView<TextView>(R.id.btnVolMinus)?.setOnClickListener(
            KeyClickListener(
                this,
                6
            )
        )
        findCachedView<TextView>(R.id.btnChUp)?.setOnClickListener(
            KeyClickListener(
                this,
                7
            )
        )
        findCachedView<TextView>(R.id.btnChDown)?.setOnClickListener(
            KeyClickListener(
                this,
                8
            )
        )
        findCachedView<ImageView>(R.id.btnMenu)?.setOnClickListener(
            KeyClickListener(
                this,
                9
            )
        )
        findCachedView<ImageView>(R.id.btnInput)?.setOnClickListener(
            KeyClickListener(
                this,
                10
            )
        )
        findCachedView<ImageView>(R.id.btnGuide)?.setOnClickListener(
            KeyClickListener(
                this,
                11
            )
        )
        findCachedView<ImageView>(R.id.btnInfo)?.setOnClickListener(
            KeyClickListener(
                this,
                12
            )
        )
        findCachedView<ImageView>(R.id.btnReload)?.setOnClickListener(
            KeyClickListener(
                this,
                1
            )
        )
        findCachedView<ImageView>(R.id.btnCC)?.setOnClickListener(
            KeyClickListener(
                this,
                2
            )
        )
        findCachedView<TextView>(R.id.txtNextFragment)?.setOnClickListener(
            KeyClickListener(
                this,
                3
            )
        )
    }

    /**
     * this method will write new value in cache, if not available already,
     * and will fetch view from cache and return the same
     */
    open fun <V : View?> findCachedView(id: Int): V? {
        // A cache hit returns at once, without touching the view tree.
        var view = viewCache[id]
        if (view == null) {
            // getView() is null before onCreateView or after the view is destroyed; the result is
            // then null and nothing is cached, so a later call tries again.
            view = getView()?.findViewById(id)

            if (view != null) {
                viewCache[id] = view
            }
        }

        // Unchecked cast: asking for the wrong view type fails only where the result is used, not
        // here.
        return view as V?
    }

    /**
     * Every call vibrates, but only the key codes listed below send a request; any other code
     * falls through the when and sends nothing.
     */
    override fun sendKey(keyCode: Int) {
        // 50 ms buzz, given before the code is even matched.
        vibrator?.vibrate(50)
        // Each key code is sent to the TV as a codeset/code pair
        when (keyCode) {

            // Each branch logs the event name app_name with spaces turned into underscores, a
            // colon, then the button label; for example an app name of "My Remote" gives
            // "My_Remote:" followed by the label.
            6 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_back_clicked)
                )
                sendKeyCommand(4, 0)

            }

            // Codes 19, 20 and 21 all use codeset 5 and differ only in code: 1, 0 and 4.
            19 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_volume_plus_clicked)
                )
                sendKeyCommand(5, 1)
            }
            20 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_volume_minus_clicked)
                )
                sendKeyCommand(5, 0)
            }
            21 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_volume_mute_clicked)
                )
                sendKeyCommand(5, 4)
            }
            // Codes 43 and 44 use codeset 8 with codes 1 and 0; code 47 further down also uses
            // codeset 8, with code 2.
            43 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_channel_up)
                )
                sendKeyCommand(8, 1)
            }
            44 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_channel_down)
                )
                sendKeyCommand(8, 0)
            }
            // Codes 45, 48 and 9 share codeset 4 with code 6 (back), using codes 8, 4 and 6.
            45 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_home_clicked)
                )
                sendKeyCommand(4, 8)
            }
            48 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_guide_clicked)
                )
                sendKeyCommand(4, 4)
            }
            9 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_info_clicked)
                )
                sendKeyCommand(4, 6)
            }
            46 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_exit_clicked)
                )
                sendKeyCommand(7, 1)
            }
            47 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_reload_clicked)
                )
                sendKeyCommand(8, 2)
            }
            49 -> {
                Analytics.trackEvent(
                    getString(R.string.app_name).replace(
                        " ",
                        "_"
                    ) + ":" + resources.getString(R.string.str_cc_clicked)
                )
                sendKeyCommand(13, 1)
            }

        }

    }

    /**
     * Silences the lint warning for the AsyncTask subclass declared inside this method.
     */
    @SuppressLint("StaticFieldLeak")
    fun sendKeyCommand(codeset: Int, code: Int) {

        // Local task that carries one codeset and code pair; a new instance is created for every
        // key press.
        class CallAuthorization(private val codeSet: Int, val code: Int) : AsyncTask<Void, Void, Void?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                Log.e("KeyControlFragment", "callCommonRequest: .......1")
            }

            /**
             * Runs off the main thread, so the blocking execute call below does not freeze the UI.
             */
            override fun doInBackground(vararg params: Void?): Void? {

                try {
                    Log.e("KeyControlFragment", "callCommonRequest: .......2")
                    // For codeSet 5 and code 1 this yields {"KEYLIST": [{"CODESET": 5,"CODE":
                    // 1,"ACTION":"KEYPRESS"}]}.
                    val content = String.format(
                        "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                        codeSet,
                        code
                    )
                    val mediaType = "application/json".toMediaTypeOrNull()
                    Log.e("KeyControlFragment", "callCommonRequest: content :$content")
                    val email = content.toRequestBody(mediaType)
                    // The context is initialised with the managers from
                    // AppUtils.trustAllManagers(), and the first entry of that same array must be
                    // an X509TrustManager for the cast passed to sslSocketFactory below.
                    val sslcontext = SSLContext.getInstance("SSL")
                    sslcontext.init(null, AppUtils.trustAllManagers(), java.security.SecureRandom())
                    val connectionSpecs: MutableList<ConnectionSpec> = ArrayList()
                    // The custom spec allows TLS 1.0 to 1.2 with six ECDHE suites, is placed
                    // first, and is followed by the stock MODERN_TLS and CLEARTEXT specs.
                    val specBuilder = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .supportsTlsExtensions(true)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384
                        )
                    connectionSpecs.add(specBuilder.build())
                    connectionSpecs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

                    // Connect gives up after 5 seconds, while reads and writes may wait up to 3
                    // minutes each.
                    val client = OkHttpClient.Builder()
                        .hostnameVerifier(AllowAllHostnameVerifier.ALLOW_ALL_DEFAULT)
                        .connectionSpecs(connectionSpecs)
                        .sslSocketFactory(
                            sslcontext.socketFactory,
                            AppUtils.trustAllManagers()[0] as X509TrustManager
                        )
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .build()

                    // With no savedName there is no request, and response stays null, so the press
                    // is dropped quietly.
                    val request = AdState.savedName?.let {
                        // The host comes from AdState.pendingName, while the AUTH header value
                        // comes from AdState.savedName.
                        Request.Builder().url("https://" + AdState.pendingName + ":7345/key_command/")
                            .put(email)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("AUTH", it)
                            .build()
                    }
                    // Synchronous call; it returns only when the device answers or a timeout
                    // throws.
                    val response = request?.let { client.newCall(it).execute() }
                    Log.e("KeyControlFragment", "callCommonRequest: .......3")
                    if (response != null) {
                        // Reading the body as a string consumes it, so it can be read only once.
                        Log.e("KeyControlFragment", "callCommonRequest: response:${response.body?.string()}")

                    }


                } catch (e: java.lang.Exception) {
                    // Any failure, from SSL setup to a network timeout, ends here; the press is
                    // lost and the only trace is the stack trace.
                    e.printStackTrace()
                }

                // The task reports no result; onPostExecute gets null.
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
            }

        }

        val callAuthorization = CallAuthorization(codeset, code)
        // The thread pool lets tasks from quick presses run at the same time, so they may reach
        // the device in any order.
        callAuthorization.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * Posts the code as a ButtonKeyEvent on the default EventBus for any subscriber to handle.
     */
    fun postButtonEvent(keyCode: Int) {
        val event = ButtonKeyEvent(keyCode)
        EventBus.getDefault().post(event)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vizio_key_control, container, false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views along with the destroyed hierarchy, so the next onViewCreated
        // finds the new views.
        viewCache.clear()
    }

    companion object{
        const val FIRST_INDEX:Int = 0

    }
}
