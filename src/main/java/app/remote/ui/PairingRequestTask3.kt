/*
 * Asks a discovered device to start pairing over HTTPS and, if it answers with a request token,
 * opens the code-entry dialog on the search screen. doInBackground sends a JSON PUT built from the
 * activity's deviceId and lastIp, and stores any returned PAIRING_REQ_TOKEN in
 * activity.selectedPosition. onPostExecute then reads that field on the main thread and passes it,
 * with the device, to CodeSubmitClickListener. The activity's selectedPosition and loadingDialog
 * are the state shared by both phases and by the listeners.
 */
package app.remote.ui

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.google.gson.JsonObject
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import ads.AppUtils
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import org.json.JSONObject

class PairingRequestTask3(
    val activity: SearchDeviceActivity,
    val device: UPnPDevice
) : AsyncTask<Void, Void, Void>() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Runs off the main thread. Any failure, from a network error to a null body or malformed
     * JSON, is caught and printed, and the task returns without writing selectedPosition.
     */
    override fun doInBackground(vararg p0: Void?): Void? {
        try {
            Log.e("SearchDeviceActivity", "onClicked: .......2")
            var mediaType = "application/json".toMediaTypeOrNull()
            val json = JsonObject()
            // params are from activity
            json.addProperty("DEVICE_ID", activity.deviceId)
            json.addProperty("DEVICE_NAME", activity.lastIp)
            val REQUEST_FOR_PAIR_START_AC_JSON_STRING_host = json.toString()
            Log.e("SearchDeviceActivity", "doInBackground: content:" + REQUEST_FOR_PAIR_START_AC_JSON_STRING_host)
            var charset: Charset = Charsets.UTF_8

            // "application/json" carries no charset parameter, so charset(null) returns null and
            // the type becomes "application/json; charset=utf-8" while the body stays UTF-8. Only
            // a type that already named a charset would change the encoding.
            if (mediaType != null) {
                val charsetFull = mediaType.charset(null)
                if (charsetFull == null) {
                    val s = (mediaType.toString()) + "; charset=utf-8"
                    mediaType = s.toMediaTypeOrNull()
                } else {
                    charset = charsetFull
                }
            }

            var bArray = REQUEST_FOR_PAIR_START_AC_JSON_STRING_host.toByteArray(charset)
            val length = bArray.size
            // Offset 0 and the full array length make the body exactly the encoded JSON bytes.
            val requestBody = bArray.toRequestBody(mediaType, 0, length)

            // The same AppUtils.trustAllManagers() result initialises the SSL context and also
            // supplies the X509TrustManager given to OkHttp below, so the socket factory and that
            // manager come from one source.
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())
            val conSpecList = ArrayList<ConnectionSpec>()
            val po = ConnectionSpec.MODERN_TLS
            val builder = ConnectionSpec.Builder(po)
            builder.supportsTlsExtensions(true)
            builder.tlsVersions(
                TlsVersion.TLS_1_2,
                TlsVersion.TLS_1_1,
                TlsVersion.TLS_1_0
            )
            builder.cipherSuites(
                CipherSuite.TLS_AES_128_GCM_SHA256,
                CipherSuite.TLS_AES_256_GCM_SHA384,
                CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
            )
            // OkHttp tries connection specs in list order. The custom TLS 1.0–1.2 spec with its
            // six suites therefore comes first, and MODERN_TLS follows it on a handshake fallback.
            conSpecList.add(builder.build())
            conSpecList.addAll(
                arrayOf(
                    po,
                    ConnectionSpec.CLEARTEXT
                ).asList()
            )


            val Builder = OkHttpClient.Builder()
            Builder.hostnameVerifier(ConfigHostnameVerifier.CONFIG_ALT)
            Builder.connectionSpecs(conSpecList)
            val socketFactory = sslContext.socketFactory
            val trustManager = AppUtils.trustAllManagers()[0] as X509TrustManager
            Builder.sslSocketFactory(socketFactory, trustManager)
            // Connecting gets 5 seconds, while reads and writes each get 3 minutes, so execute()
            // can hold this worker thread for a long time on a slow device.
            Builder.connectTimeout(5L, TimeUnit.SECONDS)

            val unit = TimeUnit.MINUTES
            Builder.readTimeout(3L, unit)
            Builder.writeTimeout(3L, unit)

            val TempClient = Builder.build()
            val TempRequest = Request.Builder()
            TempRequest.url("https://${device.hostAddress}:7345/pairing/start")
            TempRequest.method("PUT", requestBody)
            TempRequest.addHeader("Content-Type", "application/json")

            // execute() blocks until the response arrives, which is why the call sits in
            // doInBackground.
            val TempPair = TempClient.newCall(TempRequest.build())
            var TempResp = TempPair.execute()
            Log.e("SearchDeviceActivity", "onClicked: .......3")

            val TempResp_str = TempResp.body!!.string()
            Log.e("SearchDeviceActivity", "onClicked: response:$TempResp_str")

            val tempJSNObj = JSONObject(TempResp_str)
            if (tempJSNObj.has("STATUS")) {
                val objSt = tempJSNObj.getJSONObject("STATUS")
                if (objSt.has("RESULT")) {
                    val strResult = objSt.getString("RESULT")
                    // RESULT is matched without regard to case. For example,
                    // {"STATUS":{"RESULT":"Success"},"ITEM":{"PAIRING_REQ_TOKEN":42}} sets
                    // selectedPosition to 42. A missing ITEM or token leaves it unchanged, and a
                    // non-numeric token throws into the catch.
                    if (strResult.lowercase(Locale.ROOT).equals("SUCCESS", true) && tempJSNObj.has("ITEM")) {
                        val item = tempJSNObj.getJSONObject("ITEM")
                        if (item.has("PAIRING_REQ_TOKEN")) {
                            activity.selectedPosition = item.getInt("PAIRING_REQ_TOKEN")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("SearchDeviceActivity", "onClicked: .......1.1")
    }

    override fun onPostExecute(unused: Void?) {
        super.onPostExecute(unused)
        // Only -1 suppresses the dialog. Because selectedPosition is written only on success, a
        // failed request leaves whatever value the field held before this task ran.
        if (activity.selectedPosition != -1) {
            // dismiss the previous pairing dialog
            activity.loadingDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            // activityContext!! throws if the search screen's static context is null, before any
            // dialog is created.
            activity.loadingDialog = Dialog(SearchDeviceActivity.activityContext!!, R.style.ThemeDialog)
            activity.loadingDialog?.apply {
                setContentView(R.layout.vizio_pairing_code_dialog)
                setCancelable(false)
                val edtPass = findViewById<View>(R.id.edt_passcode) as EditText
                val txtCloseDialog = findViewById<View>(R.id.txtCloseDialog) as FrameLayout
                val btnOk = findViewById<View>(R.id.btnOk) as FrameLayout
                val imm =
                    SearchDeviceActivity.activityContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                // The token is read once here, so the listener keeps this value even if
                // selectedPosition changes later.
                btnOk.setOnClickListener(
                    CodeSubmitClickListener(edtPass, activity, activity.selectedPosition, device, imm)
                )
                txtCloseDialog.setOnClickListener(
                    DialogClickListener(activity, device, imm, edtPass)
                )

                window?.setLayout(-1, -1)
                show()
            }
        }
    }
}
