/*
 * Runs one HTTP GET through OkHttp and reports the outcome to a Listener. The listener may supply
 * headers and a cookie jar, gets onStart before the request, receives the body through onData
 * during doInBackground, then gets onSuccess or onError. doInBackground always returns -1. It
 * records the outcome in resultCode, statusCode and errorMessage, which onPostExecute reads to
 * pick the callback. Error texts come from string resources, and the no-connection text is chosen
 * whenever AppUtils.isNetworkConnected reports no Wi-Fi.
 */
package ads;

import android.content.Context;
import android.view.View;

import com.dorvobex.universal.remotecontrol.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;

import tasks.AsyncCommandTask;

/**
 * Async task that runs an HTTP GET request and reports the outcome to a Listener.
 */
public class HttpRequestTask extends AsyncCommandTask<Object, Object> {

    public final String url;
    public final Listener listener;

    public WeakReference<Context> contextRef;
    public CookieJar cookieJar;
    public HashMap<String,String> headers;

    /**
     * 1 after the body was handed to onData, 0 otherwise; stays 0 if the task returns early.
     */
    public int resultCode;
    /**
     * -1 until a network response arrives, then its HTTP code, e.g. 404.
     */
    public int statusCode = -1;
    public String errorMessage = "";
    public final Context context;

    public HttpRequestTask(Context context, int requestCode, String url, View anchorView, Listener listener) {

        this.context = context;
        this.url = url;
        this.listener = listener;

        // onPostExecute reports only while this reference still resolves.
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Object doInBackground(Object... params) {
        // A URL without "http" skips the request; resultCode stays 0 and errorMessage empty, so
        // onPostExecute calls onError("", -1).
        if (url == null || !url.contains("http")) return -1;

        if (listener != null)
            cookieJar = listener.getCookieJar();

        if (listener != null)
            headers = listener.getHeaders();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET", null);

        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // Headers with null values are skipped.
                if (value != null)
                    builder.addHeader(key, value);
            }
        }

        Request request = builder.build();
        List<ConnectionSpec> specs = new ArrayList<>();
        // This spec is tried first and allows TLS 1.0 to 1.2 with the listed cipher suites;
        // MODERN_TLS follows as another option, and CLEARTEXT must be in the list for plain http
        // URLs to be allowed.
        ConnectionSpec legacyTls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .supportsTlsExtensions(true)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA)
                .build();
        specs.add(legacyTls);
        specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

        try {

            OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
            builder1.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Hostname checks defer to the platform default verifier used by
                    // HttpsURLConnection.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname,session);
                }
            });
            builder1.connectionSpecs(specs);
            // Connecting gives up after 5 seconds, while reads and writes may each wait up to 3
            // minutes.
            builder1.connectTimeout(5, TimeUnit.SECONDS);
            builder1.readTimeout(3, TimeUnit.MINUTES);
            builder1.writeTimeout(3, TimeUnit.MINUTES);
            if (cookieJar != null)
                builder1.cookieJar(cookieJar);
            OkHttpClient client = new OkHttpClient(builder1);
            Call call = client.newCall(request);
            // Blocks until the response arrives; network and timeout errors throw and land in the
            // catch block.
            Response response = call.execute();

            // networkResponse is null when the response did not come from the network, e.g. when
            // it is served only from cache; that case counts as an unknown error.
            if (response.networkResponse() != null && response.body() != null) {
                this.statusCode = response.networkResponse().code();
                String statusCode = String.valueOf(this.statusCode);

                // A 401 is read like a 200, so its body still goes to onData.
                if (response.networkResponse().code() == 200 || response.networkResponse().code() == 401) {
                    String responseStr = response.body().string();

                    // An empty body fails with the no-connection or unknown message even on a 200.
                    if (responseStr.equalsIgnoreCase("")) {
                        resultCode = 0;
                        if (!AppUtils.isNetworkConnected(context)){
                            errorMessage = context.getString(R.string.str_error_no_internet_connection);
                        }else {
                            errorMessage = context.getString(R.string.str_error_unknown);
                        }
                    } else {
                        if (listener != null) {
                            // If onData throws JSONException, resultCode is still 0 and the catch
                            // block records the internal-server-error or no-connection message.
                            listener.onData(responseStr);
                            resultCode = 1;
                        } else {
                            resultCode = 0;
                            if (!AppUtils.isNetworkConnected(context)){
                                errorMessage = context.getString(R.string.str_error_no_internet_connection);
                            }else {
                                errorMessage = context.getString(R.string.str_error_internal_server_error);
                            }
                        }
                    }
                } else {
                    // Any other status, e.g. 500, fails, and statusCode keeps that code for
                    // onError.
                    resultCode = 0;

                    if (!AppUtils.isNetworkConnected(context)){
                        errorMessage = context.getString(R.string.str_error_no_internet_connection);
                    }else {
                        errorMessage = context.getString(R.string.str_error_internal_server_error);
                    }
                }

            } else {
                resultCode = 0;

                if (!AppUtils.isNetworkConnected(context)){
                    errorMessage = context.getString(R.string.str_error_no_internet_connection);
                }else {
                    errorMessage = context.getString(R.string.str_error_unknown);
                }
            }
        } catch (Exception e) {
            // Any exception, including timeouts, ends as a failure; statusCode stays -1 unless a
            // response had already been read.
            resultCode = 0;
            e.printStackTrace();
            String err = String.valueOf(e);
            if (!AppUtils.isNetworkConnected(context)){
                errorMessage = context.getString(R.string.str_error_no_internet_connection);
            }else {
                errorMessage = context.getString(R.string.str_error_internal_server_error);
            }
        }
        return -1;
    }

    @Override
    public void onPreExecute() {
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onPostExecute(Object result) {
        // Nothing is reported once the Context behind contextRef is gone.
        if (contextRef.get() != null) {
            if (listener != null) {

                if (resultCode == 1)
                    listener.onSuccess();
                else if (resultCode == 0) {
                    listener.onError(errorMessage,statusCode);
                } else {
                    // Any resultCode other than 0 or 1 falls back to the unknown-error message.
                    errorMessage = context.getString(R.string.str_error_unknown);
                    listener.onError(errorMessage,statusCode);
                }
            }
        }
    }

    /**
     * getHeaders and getCookieJar are read once per run and may return null; onData is called from
     * doInBackground before onSuccess.
     */
    public interface Listener {
        void onError(String error,int code);
        void onSuccess();
        void onData(String data) throws JSONException;
        void onStart();
        HashMap<String,String> getHeaders();
        CookieJar getCookieJar();
    }
}
