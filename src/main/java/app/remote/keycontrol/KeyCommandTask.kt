/*
 * Sends one key press to a device as a blocking HTTPS PUT, run off the main thread as an
 * AsyncTask. The constructor fixes the code set and code. doInBackground builds a JSON body from
 * them, configures an OkHttp client and sends the request. The host comes from AdState.pendingName
 * and the AUTH header from AdState.savedName, so both must be set before the task runs. Every
 * failure is caught and printed, so the caller gets no result or error back.
 */
package app.remote.keycontrol

import android.os.AsyncTask
import android.util.Log

import app.remote.ui.ActivityHostnameVerifier

import ads.AdState
import ads.AppUtils

import java.security.SecureRandom
import java.util.ArrayList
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

class KeyCommandTask(val codeSet: Int, val code: Int) : AsyncTask<Void?, Void?, Void?>() {

    override fun onPreExecute() {
        super.onPreExecute()
        Log.e("VizioTvFragment", "callCommonRequest: .......1")
    }

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            Log.e("VizioTvFragment", "callCommonRequest: .......2")
            // The two integers fill a one-entry KEYLIST. For codeSet 3 and code 8 the body is
            // {"KEYLIST": [{"CODESET": 3,"CODE": 8,"ACTION":"KEYPRESS"}]}.
            val json = String.format(
                "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                codeSet, code
            )
            val JSON = "application/json".toMediaTypeOrNull()
            Log.e("VizioTvFragment", "callCommonRequest: content :$json")
            val body = json.toRequestBody(JSON)
            val sslContext = SSLContext.getInstance("SSL")
            val trustManagers = AppUtils.trustAllManagers()
            // The context takes the trust managers from AppUtils, and the first of them is passed
            // again to the client. That list must be non-empty and its first entry an
            // X509TrustManager, or the cast throws.
            sslContext.init(null, trustManagers, SecureRandom())
            val spec = ArrayList<ConnectionSpec>()
            spec.add(
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .supportsTlsExtensions(true)
                    .cipherSuites(
                        CipherSuite.TLS_AES_128_GCM_SHA256,
                        CipherSuite.TLS_AES_256_GCM_SHA384,
                        CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256
                    )
                    .tlsVersions(
                        TlsVersion.TLS_1_2,
                        TlsVersion.TLS_1_1,
                        TlsVersion.TLS_1_0
                    )
                    .build()
            )

            // The stock MODERN_TLS and CLEARTEXT specs follow the custom one in the list that
            // OkHttp chooses from.
            spec.addAll(
                listOf(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            )
            val client: OkHttpClient = OkHttpClient.Builder()
                .hostnameVerifier(ActivityHostnameVerifier.ACTIVITY_DEFAULT)
                .connectionSpecs(spec
                )
                .sslSocketFactory(
                    sslContext.getSocketFactory(),
                    AppUtils.trustAllManagers()[0] as X509TrustManager
                )
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build()
            // The request goes to port 7345 on the host held in AdState.pendingName. savedName is
            // read with !!, so a null value throws and lands in the catch below.
            val requestBuilder: Request.Builder = Request.Builder().url(
                "https://" + AdState.pendingName + ":7345/"
                        + "key_command/"
            )
                .put(body)
                .addHeader(
                    "Content-Type",
                    "application/json"
                )
                .addHeader("AUTH", AdState.savedName!!)
            val request = requestBuilder.build()
            // execute blocks this worker thread until the response arrives or a timeout expires: 5
            // seconds to connect, 3 minutes to read or write.
            val responses = client.newCall(request).execute()
            Log.e("VizioTvFragment", "callCommonRequest: .......3")
            val strResponse = responses.body!!.string()

            Log.e("VizioTvFragment", "callCommonRequest: response:$strResponse")
        } catch (e: Exception) {
            // Any exception, from TLS setup to a missing body, ends here, and the task then
            // returns null just as a successful one does.
            e.printStackTrace()
        }
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
    }

    companion object {
        const val counter = 0
    }
}
