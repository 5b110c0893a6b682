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
import k9.a0_2
import k9.b0_2
import k9.h0_2
import k9.j_2
import k9.l_2
import k9.x_2
import k9.y_2
import l9.c_2
import o9.e_2
import b9.a_2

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

            val content = String.format(
                "{\"KEYLIST\": [{\"CODESET\": %d,\"CODE\": %d,\"ACTION\":\"KEYPRESS\"}]}",
                codeSet,
                code
            )

            var mediaType = x_2.c("application/json")
            Log.e("DeviceDialog", "callCommonRequest: content :$content")

            // Body charset comes from the media type, UTF-8 when it names none
            var charset: Charset = a_2.b
            if (mediaType != null) {
                val mediaCharset = mediaType.a(null as Charset?)
                if (mediaCharset == null) {
                    mediaType = x_2.c("$mediaType; charset=utf-8")
                } else {
                    charset = mediaCharset
                }
            }

            val contentBytes = content.toByteArray(charset)
            val contentLength = contentBytes.size
            c_2.c(contentBytes.size.toLong(), 0L, contentLength.toLong())
            val body = b0_2(contentBytes, mediaType, contentLength, 0)

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, AppUtils.trustAllManagers(), SecureRandom())

            // Allowed connection specs: TLS 1.2/1.1/1.0 plus the two default specs
            val connectionSpecs = ArrayList<l_2>()
            val baseSpec = l_2.e
            val specBuilder = l_2.a_2(baseSpec)
            specBuilder.d(true)
            specBuilder.f(h0_2.TLS_1_2, h0_2.TLS_1_1, h0_2.TLS_1_0)
            specBuilder.c(j_2.n, j_2.p, j_2.i, j_2.s, j_2.j, j_2.k)
            connectionSpecs.add(specBuilder.a())
            connectionSpecs.addAll(Arrays.asList(baseSpec, l_2.f))

            val builder = y_2.a_2()
            builder.c(AllowAllHostnameVerifier.ALLOW_ALL_DEFAULT)
            builder.b(connectionSpecs)
            val socketFactory = sslContext.socketFactory
            builder.e(socketFactory, AppUtils.trustAllManagers()[0] as X509TrustManager)
            builder.a(5L, TimeUnit.SECONDS)
            builder.d(3L, TimeUnit.MINUTES)
            builder.f(3L, TimeUnit.MINUTES)
            val client = y_2(builder)

            val activeName = AdState.savedName

            // Build request: PUT https://<host>:7345/key_command/
            val request = if (activeName != null) {
                a0_2.a_2().apply {
                    e("https://${AdState.pendingName}:7345/key_command/")
                    d("PUT", body)
                    a("Content-Type", "application/json")
                    a("AUTH", activeName)
                }.b()
            } else {
                null
            }

            val response = if (request != null) (client.a(request) as e_2).e() else null
            Log.e("DeviceDialog", "callCommonRequest: .......3")

            if (response != null) {
                Log.e(
                    "DeviceDialog",
                    "callCommonRequest: response:${response.C?.l()}"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }
}
