/*
 * Sends the user's pairing challenge answer to a discovered device and records whether pairing
 * succeeded. doInBackground sends the device ID, challenge type 1, the response value and the
 * pairing token as JSON in an HTTPS PUT to the device. It parses the STATUS/ITEM reply. On a
 * SUCCESS result with an AUTH_TOKEN, it stores the token, host, mode and device in AdState and the
 * app prefs. Otherwise it sends a pairing cancel to the host. onPostExecute then runs on the UI
 * side and reads pairingState.paired, the only result passed between the two phases, to pick a
 * success or error toast.
 */
package app.remote.ui

import android.util.Log
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dorvobex.universal.remotecontrol.R
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.app.MyApplication
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import ads.AdState
import ads.AppUtils
import java.security.SecureRandom
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import org.json.JSONObject
import pairing.PairingSession
import tasks.AsyncCommandTask

/**
 * responseValue and pairingToken go into the request body unchanged, and pairingState is the
 * shared flag that both phases read or write.
 */
class PairingRequestTask2(
    val activity: RemoteActivity,
    val pairingState: PairingSession,
    val responseValue: String,
    val pairingToken: Int,
    val device: UPnPDevice
) : AsyncCommandTask<Any, Any>() {

    /**
     * Returns -1 on every path, and onPostExecute ignores it. The outcome is carried only by
     * pairingState.paired and the AdState/prefs writes.
     */
    override fun doInBackground(vararg params: Any): Any? {
        try {
            Log.e("RemoteActivity", "callPairingRequest: .......2")

            val mediaType = "application/json".toMediaTypeOrNull()
            val jsonContent = JsonObject()
            // The JSON keys are the ones the device's /pairing/pair endpoint is sent here, and
            // CHALLENGE_TYPE is fixed at 1 for every call.
            jsonContent.addProperty("DEVICE_ID", activity.deviceId.toString())
            jsonContent.addProperty("CHALLENGE_TYPE", 1)
            jsonContent.addProperty("RESPONSE_VALUE", responseValue)
            jsonContent.addProperty("PAIRING_REQ_TOKEN", pairingToken)
            val f = jsonContent.toString()
            Log.e("RemoteActivity", "doInBackground: content :$f")

            val body: RequestBody = f.toRequestBody(mediaType)

            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())

            // The connection specs are passed in this order: the custom TLS 1.0 to 1.2 spec first,
            // then OkHttp's MODERN_TLS and CLEARTEXT.
            val specs = mutableListOf<ConnectionSpec>()

            specs.add(
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .cipherSuites(
                        CipherSuite.TLS_AES_128_GCM_SHA256,
                        CipherSuite.TLS_AES_256_GCM_SHA384,
                        CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
                    )
                    .build()
            )

            specs.addAll(
                Arrays.asList(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            )

            // The 5 s connect timeout makes an unreachable host fail quickly, while the 3 minute
            // read and write timeouts leave room for a slow pairing reply.
            val httpClient = OkHttpClient.Builder()
                .hostnameVerifier(SimpleHostnameVerifier.SIMPLE_DEFAULT)
                .connectionSpecs(specs)
                .sslSocketFactory(
                    sslContext!!.socketFactory,
                    AppUtils.trustAllManagers()[0] as X509TrustManager
                )
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build()

            // The device is addressed by its discovered host address on port 7345, and the call
            // uses PUT rather than POST.
            val request = Request.Builder()
                .url("https://" + device.hostAddress + ":7345/pairing/pair")
                .method("PUT", body)
                .addHeader("Content-Type", "application/json")
                .build()


            // This is a blocking call, so it must stay on the background thread. Network errors
            // land in the catch below and leave paired unchanged.
            val response = httpClient.newCall(request).execute()

            Log.e("RemoteActivity", "callPairingRequest: .......3")
            // A null body (the !!) or a non-JSON body throws here and is handled by the catch,
            // with no cancel sent.
            val bodyString=response.body!!.string()
            Log.e("RemoteActivity", "callPairingRequest: response length:${bodyString.length}" )
            val jsonObject = JSONObject(bodyString)

            // If the reply has no STATUS object, neither branch runs, so paired keeps its previous
            // value and no cancel is sent.
            if (jsonObject.has("STATUS")) {
                val statusObject = jsonObject.getJSONObject("STATUS")
                if (statusObject.has("RESULT")) {
                    val statusResult = statusObject.getString("RESULT")
                    // The result is lowercased and then compared ignoring case, so "SUCCESS",
                    // "Success" and "success" all match.
                    if (statusResult.lowercase(Locale.ROOT).equals(
                            "SUCCESS",
                            true
                        )
                    ) {
                        if (jsonObject.has("ITEM")) {
                            val items = jsonObject.getJSONObject("ITEM")
                            Log.e("RemoteActivity", "doInBackground ITEM: ${items.names()}")
                            if (items.has("AUTH_TOKEN")) {
                                // Order matters here: the token is saved to prefs before
                                // deviceReady is derived from the value read back from prefs.
                                pairingState.paired = true
                                AdState.savedName=items.getString("AUTH_TOKEN")
                                AdState.pendingName=device.hostAddress
                                MyApplication.getApp()?.prefs?.setMode(3)
                                MyApplication.getApp()?.prefs?.saveAuthToken(AdState.savedName)
                                Log.e("RemoteActivity", "doInBackground _authKey: ${if (AdState.savedName.isNullOrEmpty()) "" else "***"}")
                                val tvAuthToken = MyApplication.getApp()?.prefs?.getAuthToken()
                                Log.e("RemoteActivity", "doInBackground tvAuthToken: ${if (tvAuthToken.isNullOrEmpty()) "" else "***"}")
                                // deviceReady is true only when the persisted token has at least
                                // one character, and false when prefs or the app is unavailable.
                                AdState.deviceReady = (MyApplication.getApp()?.prefs?.getAuthToken()?.length ?: 0) > 0
                                val gson = Gson()
                                // The whole UPnPDevice is serialized with Gson so it can be stored
                                // as a single string pref.
                                MyApplication.getApp()?.prefs?.saveDevice(gson.toJson(device))
                            } else {
                                // Every failure branch does the same two things: it clears paired
                                // and tells the device to cancel pairing at the same host.
                                pairingState.paired = false
                                activity.sendPairingCancel(device.hostAddress)
                            }
                        } else {
                            pairingState.paired = false
                            activity.sendPairingCancel(device.hostAddress)
                        }
                    } else {
                        pairingState.paired = false
                        activity.sendPairingCancel(device.hostAddress)
                    }
                } else {
                    pairingState.paired = false
                    activity.sendPairingCancel(device.hostAddress)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * This reads paired as left by doInBackground. After an exception or a missing STATUS, that is
     * whatever value it held before this task.
     */
    override fun onPostExecute(o: Any?) {
        if (activity.pairingManager != null && activity.pairingManager!= null) {
            activity.pairingManager!!.notifyDataSetChanged()
        }
        if (pairingState.paired) {
            activity.resources?.getString(R.string.str_device_connected_successfully)
                ?.let { RemoteActivity.showSuccessToast(it) }
            // Elvis binds tighter than >, so this reads (length ?: 0) > 0. For example, a token
            // "abc" gives 3 > 0, which is true, and a null token gives 0 > 0, which is false.
            AdState.deviceReady = AdState.savedName?.length ?: 0 > 0
            // This cast throws if RemoteActivity.instance is null or is not a RemoteActivity.
            val instance: RemoteActivity = RemoteActivity.instance as RemoteActivity
            if (instance.deviceDialog != null) {
                val fragment: Fragment? = (RemoteActivity.instance as RemoteActivity).deviceDialog
                // The device dialog is dismissed only when it exists and is currently visible.
                if (fragment != null && fragment.isVisible) {
                    val device: RemoteActivity = RemoteActivity.instance as RemoteActivity
                    val deviceDialog: BottomSheetDialogFragment? = device.deviceDialog
                    deviceDialog?.dismiss()
                }
            }
        } else {
            // The same error toast covers a rejected code, a missing AUTH_TOKEN and a failed
            // request.
            activity.resources?.getString(R.string.str_validation_for_code)
                ?.let { RemoteActivity.showErrorToast(it) }
        }
    }

}
