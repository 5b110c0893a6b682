/*
 * Runs one pairing attempt off the main thread. doInBackground builds a JSON body from the
 * activity's device id, the entered code and the pairing token, PUTs it over HTTPS to the device's
 * host address, and reads the STATUS.RESULT and ITEM.AUTH_TOKEN fields of the reply. The outcome
 * reaches onPostExecute only through the shared pairingState.paired flag. That flag then picks
 * either a success toast plus opening the remote, or an error toast.
 */
package app.remote.ui

import android.os.AsyncTask
import android.util.Log
import ads.AdState
import ads.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.TlsVersion
import org.json.JSONObject
import pairing.PairingSession
import java.security.SecureRandom
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Async task that sends the pairing code to the TV with a PUT request and, on
 * success, stores the auth token and the device in the app's preferences.
 */
class PairingTask(
    private val pairingState: PairingSession,
    private val activity: SearchDeviceActivity,
    private val code: String,
    private val pairingToken: Int,
    private val device: UPnPDevice
) : AsyncTask<Void?, Void?, Void?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("SearchDeviceActivity", "callPairingRequest: .......1")
    }

    /**
     * Always returns null. Every exception is caught and printed, leaving pairingState.paired as
     * it was before the call. This includes a timeout, a null body hitting body!! and a reply that
     * is not JSON.
     */
    override fun doInBackground(vararg args: Void?): Void? {
        try {
            Log.e("SearchDeviceActivity", "callPairingRequest: .......2")
            val XMLMediaType = "application/json".toMediaTypeOrNull()
            // With code "1234" and token 5 the body is
            // {"DEVICE_ID":"…","CHALLENGE_TYPE":1,"RESPONSE_VALUE":"1234","PAIRING_REQ_TOKEN":5},
            // so the code goes as a string and the token as a number.
            val item = JsonObject()
            item.addProperty("DEVICE_ID", activity.deviceId.toString())
            item.addProperty("CHALLENGE_TYPE", 1)
            item.addProperty("RESPONSE_VALUE", code)
            item.addProperty("PAIRING_REQ_TOKEN", pairingToken)
            val content1 = item.toString()
            Log.e("SearchDeviceActivity", "doInBackground: content :$content1")
            val body: RequestBody = RequestBody.create(XMLMediaType, content1)
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())
            // The custom spec is listed first, then MODERN_TLS, then CLEARTEXT, which OkHttp needs
            // for plain http URLs; this request uses https.
            val connectionSpecs: MutableList<ConnectionSpec> = ArrayList()
            val tls = ConnectionSpec.MODERN_TLS
            val specBuilder = ConnectionSpec.Builder(tls)
            specBuilder.supportsTlsExtensions(true)
            specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
            specBuilder.cipherSuites(
                CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
            )
            val spec = specBuilder.build()
            connectionSpecs.add(spec)
            connectionSpecs.addAll(Arrays.asList(tls, ConnectionSpec.CLEARTEXT))
            val builder = OkHttpClient.Builder()
            builder.hostnameVerifier(ActivityHostnameVerifier.ACTIVITY_ALT)
            builder.connectionSpecs(connectionSpecs)
            builder.sslSocketFactory(
                sslContext.socketFactory,
                AppUtils.trustAllManagers()[0] as X509TrustManager
            )
            // A device that does not accept the connection fails after 5 seconds, while an
            // accepted request may wait up to 3 minutes for its reply.
            builder.connectTimeout(5, TimeUnit.SECONDS)
            builder.readTimeout(3, TimeUnit.MINUTES)
            builder.writeTimeout(3, TimeUnit.MINUTES)
            val client = builder.build()
            val request = Request.Builder()
                .url("https://" + device.hostAddress + ":7345/pairing/pair")
                .method("PUT", body)
                .addHeader("Content-Type", "application/json")
                .build()
            val response = client.newCall(request).execute()
            Log.e("SearchDeviceActivity", "callPairingRequest: .......3")
            val content = response.body!!.string()
            Log.e("SearchDeviceActivity", "callPairingRequest: response received")
            val jsonObject = JSONObject(content)
            // With no STATUS object none of the branches runs, so paired is left unchanged and
            // cancelPairingRequest is not called.
            if (jsonObject.has("STATUS")) {
                val status = jsonObject.getJSONObject("STATUS")
                if (status.has("RESULT")) {
                    // Lowercasing and then matching with ignoreCase lets any casing through, so
                    // "Success" becomes "success" and matches. It is a substring test, so any
                    // RESULT containing success passes.
                    val result = status.getString("RESULT")
                        .lowercase(Locale.ROOT)
                    if (result.contains("SUCCESS", true)) {
                        if (jsonObject.has("ITEM")) {
                            val item1 = jsonObject.getJSONObject("ITEM")
                            Log.e("SearchDeviceActivity", "doInBackground ITEM received")
                            if (item1.has("AUTH_TOKEN")) {
                                // Success needs RESULT to contain success, an ITEM object and an
                                // AUTH_TOKEN inside it; only then is paired set true.
                                pairingState.paired = true
                                AdState.savedName = item1.getString("AUTH_TOKEN")
                                AdState.instance.setPendingName(device.hostAddress)
                                // Each prefs call is skipped when getApp() or prefs is null, so
                                // the token may then live only in AdState.savedName.
                                MyApplication.getApp()?.prefs?.status = 3
                                MyApplication.getApp()?.prefs?.saveAuthToken(AdState.savedName)
                                Log.e(
                                    "SearchDeviceActivity",
                                    "doInBackground _authKey received"
                                )
                                Log.e(
                                    "SearchDeviceActivity",
                                    "doInBackground tvAuthToken stored: ${!MyApplication.getApp()?.prefs?.authToken.isNullOrEmpty()}"
                                )
                                val authToken = MyApplication.getApp()?.prefs?.authToken
                                // Computed from what prefs hold, so deviceReady is false here if
                                // prefs were null, even after a successful reply.
                                AdState.deviceReady = authToken != null && authToken.isNotEmpty()
                                val gson = Gson()
                                MyApplication.getApp()?.prefs?.saveDevice(gson.toJson(device))
                            } else {
                                // Each failing branch clears paired and asks the activity to
                                // cancel the request for this host.
                                pairingState.paired = false
                                activity.cancelPairingRequest(device.hostAddress)
                            }
                        } else {
                            pairingState.paired = false
                            activity.cancelPairingRequest(device.hostAddress)
                        }
                    } else {
                        pairingState.paired = false
                        activity.cancelPairingRequest(device.hostAddress)
                    }
                } else {
                    pairingState.paired = false
                    activity.cancelPairingRequest(device.hostAddress)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs on the main thread after doInBackground and reads only pairingState.paired to choose
     * the outcome.
     */
    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        if (pairingState.paired) {
            activity.resources?.getString(R.string.str_device_connected_successfully)?.let {
                SearchDeviceActivity.showSuccessToast(it)
            }
            val savedName = AdState.savedName
            // Recomputed from AdState.savedName rather than prefs, overriding the value set in
            // doInBackground.
            AdState.deviceReady = savedName != null && savedName.isNotEmpty()
            SearchDeviceActivity.openRemoteActivity()
        } else {
            // Shown whenever paired is false, whether the reply failed a check or an exception was
            // caught.
            activity.resources?.getString(R.string.str_validation_for_code)?.let {
                SearchDeviceActivity.helper.showErrorToast(it)
            }
        }
    }

    companion object {
        const val UNSET: Int = 0
    }
}
