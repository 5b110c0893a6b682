/*
 * Sends one TV key press as a JSON PUT over HTTPS, off the main thread. doInBackground builds the
 * body from codeSet and code and configures an OkHttp client. It sends only when AdState.savedName
 * is set, with AdState.pendingName as host. Errors are printed and swallowed, and every path
 * returns -1.
 */
package com.dorvobex.universal.remotecontrol.activity

import android.util.Log
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import app.remote.ui.AllowAllHostnameVerifier
import ads.AdState
import ads.AppUtils
import tasks.AsyncCommandTask
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion

/**
 * Async task that sends a key press (code set and code) to the TV's key command endpoint.
 */
class SendKeyCommandTask(
    private val codeSet: Int,
    private val code: Int
) : AsyncCommandTask<Any, Any>() {
    override fun doInBackground(vararg params: Any): Any {
        try {
            Log.e("DeviceDialog", "callCommonRequest: .......2")

            // Each %d takes codeSet or code; codeSet 0 and code 3 give {"KEYLIST": [{"CODESET":
            // 0,"CODE": 3,"ACTION":"KEYPRESS"}]}.
            val content = String.format(
                "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                codeSet,
                code
            )

            var mediaType = "application/json".toMediaTypeOrNull()
            Log.e("DeviceDialog", "callCommonRequest: content :$content")

            // Body charset comes from the media type, UTF-8 when it names none
            var charset: Charset = Charsets.UTF_8
            if (mediaType != null) {
                val mediaCharset = mediaType.charset(null as Charset?)
                // Plain application/json names no charset, so the type becomes application/json;
                // charset=utf-8 and the bytes are encoded as UTF-8.
                if (mediaCharset == null) {
                    mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
                } else {
                    charset = mediaCharset
                }
            }

            val contentBytes = content.toByteArray(charset)
            val contentLength = contentBytes.size
            // Offset 0 with a count equal to the array size always passes this bounds check.
            okhttp3.internal.checkOffsetAndCount(contentBytes.size.toLong(), 0L, contentLength.toLong())
            val body = contentBytes.toRequestBody(mediaType, 0, contentLength)

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())

            // Allowed connection specs: TLS 1.2/1.1/1.0 plus the two default specs
            val connectionSpecs = ArrayList<ConnectionSpec>()
            val baseSpec = ConnectionSpec.MODERN_TLS
            // The custom spec copies MODERN_TLS, then overrides its TLS versions and cipher
            // suites; it goes first in the list, ahead of unmodified MODERN_TLS and CLEARTEXT.
            val specBuilder = ConnectionSpec.Builder(baseSpec)
            specBuilder.supportsTlsExtensions(true)
            specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
            specBuilder.cipherSuites(CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256)
            connectionSpecs.add(specBuilder.build())
            connectionSpecs.addAll(Arrays.asList(baseSpec, ConnectionSpec.CLEARTEXT))

            val builder = OkHttpClient.Builder()
            builder.hostnameVerifier(AllowAllHostnameVerifier.ALLOW_ALL_DEFAULT)
            builder.connectionSpecs(connectionSpecs)
            val socketFactory = sslContext.socketFactory
            // The trust manager is the first element of AppUtils.trustAllManagers(), cast to
            // X509TrustManager; a different type there throws ClassCastException, caught below.
            builder.sslSocketFactory(socketFactory, AppUtils.trustAllManagers()[0] as X509TrustManager)
            // Connecting fails after 5 seconds, while reads and writes may each wait up to 3
            // minutes.
            builder.connectTimeout(5L, TimeUnit.SECONDS)
            builder.readTimeout(3L, TimeUnit.MINUTES)
            builder.writeTimeout(3L, TimeUnit.MINUTES)
            val client = builder.build()

            val activeName = AdState.savedName

            // Build request: PUT https://<host>:7345/key_command/
            val request = if (activeName != null) {
                Request.Builder().apply {
                    url("https://${AdState.pendingName}:7345/key_command/")
                    method("PUT", body)
                    addHeader("Content-Type", "application/json")
                    addHeader("AUTH", activeName)
                }.build()
            } else {
                null
            }

            // execute() blocks until a response or a timeout, so it has to stay on this background
            // thread.
            val response = if (request != null) client.newCall(request).execute() else null
            Log.e("DeviceDialog", "callCommonRequest: .......3")

            if (response != null) {
                Log.e(
                    "DeviceDialog",
                    "callCommonRequest: response:${response.body?.string()}"
                )
            }
        } catch (e: Exception) {
            // Any failure, from encoding, TLS setup, the cast or the network call, is printed here
            // and not passed on.
            e.printStackTrace()
        }
        return -1
    }
}
