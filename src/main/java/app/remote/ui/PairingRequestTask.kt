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
            var build: k9.x_2? = k9.x_2.c("application/json")

            val itemMain = JsonObject()
            itemMain.addProperty("DEVICE_ID", activity.deviceId)
            itemMain.addProperty("DEVICE_NAME", activity.deviceName)
            val requestString = itemMain.toString()
            Log.e("RemoteActivity", "doInBackground: content:$requestString")
            // Encode the body; a media type without a charset gets "; charset=utf-8" appended
            var defaultCharset: Charset = b9.a_2.b
            if (build != null) {
                val charset: Charset? = build.a(null)
                if (charset == null) {
                    build = k9.x_2.c("$build; charset=utf-8")
                } else {
                    defaultCharset = charset
                }
            }
            val bytes = requestString.toByteArray(defaultCharset)
            val length = bytes.size
            l9.c_2.c(bytes.size.toLong(), 0, length.toLong())
            val contentRequest = k9.b0_2(bytes, build, length, 0)

            val sslcontext = SSLContext.getInstance("SSL")
            sslcontext.init(null, AppUtils.trustAllManagers(), SecureRandom())

            val specList = ArrayList<k9.l_2>()
            val acurateSpec = k9.l_2.e
            val specBuilder = k9.l_2.a_2(acurateSpec)
            specBuilder.d(true)
            specBuilder.f(k9.h0_2.TLS_1_2, k9.h0_2.TLS_1_1, k9.h0_2.TLS_1_0)
            specBuilder.c(
                k9.j_2.n,
                k9.j_2.p,
                k9.j_2.i,
                k9.j_2.s,
                k9.j_2.j,
                k9.j_2.k
            )
            specList.add(specBuilder.a())
            specList.addAll(e.l_2.r(arrayOf(acurateSpec, k9.l_2.f)))

            // The TV answers with a self-signed certificate, so hostname and certificate checks are relaxed
            val clientBuilder = k9.y_2.a_2()
            clientBuilder.c(AcceptAllHostnameVerifier.acceptAll)
            clientBuilder.b(specList)
            clientBuilder.e(
                sslcontext.socketFactory,
                AppUtils.trustAllManagers().get(0) as X509TrustManager
            )
            clientBuilder.a(5, TimeUnit.SECONDS)
            clientBuilder.d(3, TimeUnit.MINUTES)
            clientBuilder.f(3, TimeUnit.MINUTES)

            val okHttpClient = k9.y_2(clientBuilder)
            val builderReq = k9.a0_2.a_2()
            val url = "https://" + device.hostAddress + ":7345/pairing/start"
            builderReq.e(url)
            builderReq.d("PUT", contentRequest)
            builderReq.a("Content-Type", "application/json")
            val response = okHttpClient.a(builderReq.b()) as o9.e_2
            Log.e("RemoteActivity", "onClicked: .......3")
            val body = response.e().C!!
            val responseText: String = body.l()
            Log.e("RemoteActivity", "onClicked: response:$responseText")
            val responseJson = JSONObject(responseText)
            if (responseJson.has("STATUS")) {
                val statusJson = responseJson.getJSONObject("STATUS")
                if (statusJson.has("RESULT")) {
                    val lowerCase = statusJson.getString("RESULT").lowercase(Locale.ROOT)
                    if (b9.h_2.D(lowerCase, "SUCCESS", true) && responseJson.has("ITEM")) {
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
        val requestToken = activity.pendingKey
        if (requestToken != -1) {
            val vizioDevice = device

            if (activity.dialog != null && activity.dialog!!.isShowing) {
                if (activity.dialog != null)
                    activity.dialog!!.dismiss()
            }

            val dialog: Dialog?
            var window: Window? = null
            val context = RemoteActivity.instance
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
            btnOk.setOnClickListener(CodeSubmitClickListener(editText, activity, requestToken, vizioDevice, manager))
            frameLayout.setOnClickListener(DialogClickListener(activity, vizioDevice, manager, editText))
            if (activity.dialog != null) {
                window = activity.dialog!!.window
            }
            window?.setLayout(-1, -1)
            activity.dialog?.show()
        }

    }


}
