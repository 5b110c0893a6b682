/*
 * Sends the same app-launch request as InfoControlFragment.launchApp as a named task tied to a
 * VizioAppsFragment. After the background work, it dismisses that fragment's loading dialog. It
 * differs from the fragment's copy in two ways: it uses SimpleHostnameVerifier.SIMPLE_ALT, and it
 * reads the response body with a safe call, so an empty body logs "null" instead of throwing.
 */
package app.remote.keycontrol

import android.util.Log
import app.remote.ui.SimpleHostnameVerifier
import ads.AppUtils
import com.dorvobex.universal.remotecontrol.models.VizioAppInfo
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
import org.json.JSONObject
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import tasks.AsyncCommandTask
import ads.AdState

/**
 * Holds a strong reference to owner for the task's whole lifetime, so that onPostExecute can reach
 * owner's loadingDialog.
 */
class LaunchAppTask(val owner: VizioAppsFragment, val appInfo: VizioAppInfo) :
    AsyncCommandTask<Any?, Any?>() {
    /**
     * Builds {"VALUE":{"MESSAGE":…,"NAME_SPACE":…,"APP_ID":…}} from appInfo and PUTs it to port
     * 7345 of AdState.pendingName. Always returns -1, so onPostExecute cannot tell success from
     * failure.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        try {
            Log.e("AppsFragment", "callCommonRequest: .......2")
            val json =
                JSONObject()
            // JSONObject.NULL keeps the MESSAGE key in the output; putting a plain null would
            // remove it.
            val metaData = appInfo.getMetaData() ?: JSONObject.NULL
            json.put("MESSAGE", metaData)
            val namespace = appInfo.getNamespace()
            json.put("NAME_SPACE", namespace)
            json.put("APP_ID", appInfo.getId())
            val contentx =
                JSONObject()
            contentx.put("VALUE", json)
            val TYPE_CONTENT: MediaType? = "application/json".toMediaTypeOrNull()
            Log.e("AppsFragment", "callCommonRequest: content :" + contentx)
            var request: Request? = null
            var response: Response? = null
            val content = RequestBody.create(TYPE_CONTENT, contentx.toString())
            val sc: SSLContext
            sc = SSLContext.getInstance("SSL")
            // The same trust manager list is used here and for sslSocketFactory below, as OkHttp
            // needs the matching pair.
            sc.init(null, AppUtils.trustAllManagers(), SecureRandom())
            // Connection specs that also allow older TLS versions and cipher suites
            val specs: MutableList<ConnectionSpec> = ArrayList()
            val spec = ConnectionSpec.MODERN_TLS
            // Listed first, so this narrower TLS 1.0–1.2 spec is tried before MODERN_TLS and
            // CLEARTEXT.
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
            client.hostnameVerifier(SimpleHostnameVerifier.SIMPLE_ALT)
            client.connectionSpecs(specs)
            client.sslSocketFactory(
                sc.socketFactory,
                AppUtils.trustAllManagers()[0] as X509TrustManager
            )
            client.connectTimeout(5, TimeUnit.SECONDS)
            client.readTimeout(3, TimeUnit.MINUTES)
            client.writeTimeout(3, TimeUnit.MINUTES)
            val okHttpClient = client.build()
            val savedName = AdState.savedName
            // Without a saved name, no request is made and the task just logs and returns.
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
                // Blocking call, run on the task's background work.
                response = (okHttpClient.newCall(request) as RealCall).execute()
            }
            Log.e("AppsFragment", "callCommonRequest: .......3")
            response?.let {
                Log.e(
                    "AppsFragment",
                    "callCommonRequest: response:" + it.body?.string()
                )
            }
        } catch (e: Exception) {
            // Every exception ends up here and is only printed, so the task always reaches
            // onPostExecute.
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Dismisses owner's loading dialog only when it exists and is showing. This runs on success
     * and failure alike, since the result is ignored.
     */
    override fun onPostExecute(result: Any?) {
        if (owner.loadingDialog != null && owner.loadingDialog!!.isShowing) {
            owner.loadingDialog?.dismiss()
        }
    }

}
