/*
 * Sends a pairing start request to a network device off the main thread and, when a token comes
 * back, shows a dialog for entering the code. doInBackground builds a JSON body from the
 * activity's deviceId and pendingName, then PUTs it over HTTPS to the device's host. It stores
 * PAIRING_REQ_TOKEN from a successful reply into activity.pendingKey. onPostExecute then reads
 * pendingKey on the main thread. Any value other than -1 replaces activity.dialog with the
 * passcode dialog and wires up its OK and close buttons.
 */
package app.remote.ui

import android.app.Dialog
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import ads.AppUtils
import com.google.gson.JsonObject
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import okhttp3.internal.checkOffsetAndCount
import org.json.JSONObject
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

class PairingRequestTask(
    private val activity: RemoteActivity,
    private val device: UPnPDevice
) : AsyncTask<Void?, Void?, Void?>() {

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            Log.e("RemoteActivity", "onClicked: .......2")
            // For plain "application/json", charset(null) returns null, so the branch below
            // rewrites the type to "application/json; charset=utf-8" and encodes with UTF-8.
            var build: MediaType? = "application/json".toMediaTypeOrNull()

            val itemMain = JsonObject()
            itemMain.addProperty("DEVICE_ID", activity.deviceId)
            itemMain.addProperty("DEVICE_NAME", activity.pendingName)
            val requestString = itemMain.toString()
            Log.e("RemoteActivity", "doInBackground: content:$requestString")
            // Encode the body; a media type without a charset gets "; charset=utf-8" appended
            var defaultCharset: Charset = Charsets.UTF_8
            if (build != null) {
                val charset: Charset? = build.charset(null)
                if (charset == null) {
                    build = "$build; charset=utf-8".toMediaTypeOrNull()
                } else {
                    defaultCharset = charset
                }
            }
            val bytes = requestString.toByteArray(defaultCharset)
            val length = bytes.size
            // The offset is 0 and the count equals the array size, so this check passes for any
            // body.
            checkOffsetAndCount(bytes.size.toLong(), 0, length.toLong())
            val contentRequest = bytes.toRequestBody(build, 0, length)

            // The SSL context uses the managers from AppUtils.trustAllManagers. The first of these
            // is also handed to the socket factory below, so it must be an X509TrustManager or the
            // cast throws.
            val sslcontext = SSLContext.getInstance("SSL")
            sslcontext.init(null, AppUtils.trustAllManagers(), SecureRandom())

            // The specs are given to OkHttp in this order. First comes a custom spec limited to
            // TLS 1.0 to 1.2 and six cipher suites, then MODERN_TLS, then CLEARTEXT for plain
            // connections.
            val specList = ArrayList<ConnectionSpec>()
            val acurateSpec = ConnectionSpec.MODERN_TLS
            val specBuilder = ConnectionSpec.Builder(acurateSpec)
            specBuilder.supportsTlsExtensions(true)
            specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
            specBuilder.cipherSuites(
                CipherSuite.TLS_AES_128_GCM_SHA256,
                CipherSuite.TLS_AES_256_GCM_SHA384,
                CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
            )
            specList.add(specBuilder.build())
            specList.addAll(arrayOf(acurateSpec, ConnectionSpec.CLEARTEXT).asList())

            // The TV answers with a self-signed certificate, so hostname and certificate checks are relaxed
            val clientBuilder = OkHttpClient.Builder()
            clientBuilder.hostnameVerifier(AcceptAllHostnameVerifier.AcceptAll)
            clientBuilder.connectionSpecs(specList)
            clientBuilder.sslSocketFactory(
                sslcontext.socketFactory,
                AppUtils.trustAllManagers().get(0) as X509TrustManager
            )
            // An unreachable host fails within 5 seconds, while reads and writes may each wait up
            // to 3 minutes.
            clientBuilder.connectTimeout(5, TimeUnit.SECONDS)
            clientBuilder.readTimeout(3, TimeUnit.MINUTES)
            clientBuilder.writeTimeout(3, TimeUnit.MINUTES)

            val okHttpClient = clientBuilder.build()
            val builderReq = Request.Builder()
            val url = "https://" + device.hostAddress + ":7345/pairing/start"
            builderReq.url(url)
            builderReq.method("PUT", contentRequest)
            builderReq.addHeader("Content-Type", "application/json")
            val response = okHttpClient.newCall(builderReq.build())
            Log.e("RemoteActivity", "onClicked: .......3")
            // execute blocks this background thread. A null body, a network error or malformed
            // JSON throws, the catch below prints it, and pendingKey is left unchanged.
            val body = response.execute().body!!
            val responseText: String = body.string()
            Log.e("RemoteActivity", "onClicked: response:$responseText")
            val responseJson = JSONObject(responseText)
            if (responseJson.has("STATUS")) {
                val statusJson = responseJson.getJSONObject("STATUS")
                if (statusJson.has("RESULT")) {
                    // RESULT is lowercased and then compared ignoring case, so "SUCCESS" and
                    // "success" both match. The token is read with getInt only if ITEM is present.
                    val lowerCase = statusJson.getString("RESULT").lowercase(Locale.ROOT)
                    if (lowerCase.equals("SUCCESS", true) && responseJson.has("ITEM")) {
                        val itemJson = responseJson.getJSONObject("ITEM")
                        if (itemJson.has("PAIRING_REQ_TOKEN")) {
                            activity.pendingKey = itemJson.getInt("PAIRING_REQ_TOKEN")
                        }
                    }
                }
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("RemoteActivity", "onClicked: .......1.1")
    }

    override fun onPostExecute(obj: Void?) {
        super.onPostExecute(obj)
        // A failed request leaves pendingKey untouched, so -1 signals failure only if the field
        // held -1 before the task ran.
        val requestToken = activity.pendingKey
        if (requestToken != -1) {
            val vizioDevice = device

            // Any dialog still showing is dismissed before activity.dialog is replaced, so it is
            // not left open without a reference.
            if (activity.dialog != null && activity.dialog!!.isShowing) {
                if (activity.dialog != null)
                    activity.dialog!!.dismiss()
            }

            val dialog: Dialog?
            var window: Window? = null
            val context = RemoteActivity.instance
            // The dialog is built on RemoteActivity.instance, not on the activity passed to this
            // task.
            dialog = if (context == null) {
                null
            } else {
                Dialog(context, R.style.ThemeDialog)
            }
            activity.dialog = dialog
            dialog?.setContentView(R.layout.vizio_pairing_code_dialog)

            activity.dialog?.setCancelable(false)
            val editText = activity.dialog?.findViewById<View>(R.id.edt_passcode) as EditText
            val frameLayout = activity.dialog?.findViewById<FrameLayout>(R.id.txtCloseDialog) as FrameLayout
            val btnOk = activity.dialog?.findViewById<FrameLayout>(R.id.btnOk) as FrameLayout

            val manager = RemoteActivity.instance?.getSystemService("input_method") as InputMethodManager
            // OK submits the entered code together with the request token. Close uses
            // DialogClickListener kind 0, which cancels pairing, hides the keyboard and dismisses
            // this dialog.
            btnOk.setOnClickListener(CodeSubmitClickListener(editText, activity, requestToken, vizioDevice, manager))
            frameLayout.setOnClickListener(DialogClickListener(activity, vizioDevice, manager, editText))
            if (activity.dialog != null) {
                window = activity.dialog!!.window
            }
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            window?.setLayout(-1, -1)
            activity.dialog?.show()
        }

    }


}
