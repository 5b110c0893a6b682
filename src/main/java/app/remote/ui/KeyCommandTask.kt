/*
 * Sends one key press as an HTTPS PUT to the host in AdState.pendingName, with AdState.savedName
 * in the AUTH header. doInBackground builds the JSON body from codeSet and keyCode, configures an
 * OkHttp client with AppUtils trust managers and a list of connection specs, runs the call
 * synchronously and reads STATUS.RESULT. SUCCESS ends the task. REQUIRES_PAIRING makes
 * RemoteActivity cancel pairing for that host and starts a new PairingRequestTask for the same
 * device. Exceptions are printed and swallowed, and the task always returns null.
 */
package app.remote.ui

import android.os.AsyncTask
import android.util.Log
import com.dorvobex.universal.remotecontrol.activity.RemoteActivity
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import org.json.JSONObject
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import ads.AdState
import ads.AppUtils

/**
 * Sends one key press to the paired TV and starts pairing again when the TV
 * answers that pairing is required.
 */
class KeyCommandTask(
    val codeSet: Int,
    val keyCode: Int,
    val activity: RemoteActivity,
    val device: UPnPDevice
) : AsyncTask<Void, Void, Void?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("RemoteActivity", "callCommonRequest: .......1")
    }

    override fun doInBackground(vararg params: Void): Void? {
        try {
            Log.e("RemoteActivity", "callCommonRequest: .......2")
            // The body holds a single key. For example, codeSet 3 and keyCode 1 give {"KEYLIST":
            // [{"CODESET": 3,"CODE": 1,"ACTION":"KEYPRESS"}]}.
            val content = String.format(
                "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                codeSet,
                keyCode
            )
            val contentType = "application/json".toMediaTypeOrNull()
            Log.e("RemoteActivity", "callCommonRequest: content :$content")
            val body = content.toRequestBody(contentType)
            // The SSL context and the socket factory's trust manager both come from
            // AppUtils.trustAllManagers(). Its first element must be an X509TrustManager, or the
            // later cast throws.
            val context = SSLContext.getInstance("SSL")
            context.init(
                null,
                AppUtils.trustAllManagers(),
                SecureRandom()
            )
            val cs = ArrayList<ConnectionSpec>()
            // The first spec allows TLS 1.2 down to 1.0 with the listed suites. MODERN_TLS and
            // CLEARTEXT follow, and OkHttp tries specs in order when a handshake fails.
            cs.add(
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
            cs.addAll(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))

            // Connecting gives up after 5 seconds, but once connected, a call may wait up to 3
            // minutes for each of writing and reading.
            val client = OkHttpClient.Builder()
                .hostnameVerifier(ConfigHostnameVerifier.CONFIG_DEFAULT)
                .connectionSpecs(cs)
                .sslSocketFactory(
                    context.socketFactory,
                    AppUtils.trustAllManagers()[0] as X509TrustManager
                )
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .build()
            // The host is read from AdState.pendingName when the task runs, not from device, so
            // the pending host must be set beforehand.
            val request = Request.Builder()
                .url("https://" + AdState.pendingName + ":7345/key_command/")
                .method("PUT", body)
                .addHeader("Content-Type", "application/json")
                .addHeader(
                    "AUTH", AdState.savedName.toString()
                )


            val executeCall = client.newCall(request.build()).execute()
            Log.e("RemoteActivity", "callCommonRequest: .......3")

            // A missing body makes !! throw, and that error, like any JSON parse failure, ends in
            // the catch below.
            val responseStr =
                executeCall.body!!.string()

            Log.e("RemoteActivity", "callCommonRequest: response:$responseStr")
            val json = JSONObject(responseStr)
            if (json.has("STATUS")) {
                val status = json.getJSONObject("STATUS")
                if (status.has("RESULT")) {
                    val resault = status.getString("RESULT")
                    // The match ignores case, so "success" in any capitalisation ends the task
                    // early.
                    if (resault.lowercase(locale = Locale.ROOT).equals("SUCCESS", true)) {
                        return null
                    }
                }
                if (status.has("RESULT")) {
                    val resault = status.getString("RESULT")
                    if (resault.lowercase(locale = Locale.ROOT).equals(
                            "REQUIRES_PAIRING", true
                        )
                    ) {
                        // Pairing is cancelled for the pending host first, then a new
                        // PairingRequestTask starts from this background thread. Any other RESULT
                        // value falls through to return null.
                        activity.sendPairingCancel(AdState.pendingName)
                        PairingRequestTask(
                            activity,
                            device
                        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
