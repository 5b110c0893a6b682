/*
 * Static device and app helpers used by the ads code. They open Wi-Fi settings when Wi-Fi is off,
 * colour the system bars, check Wi-Fi connectivity and test a stored expiry time against the
 * clock. They also format two-digit numbers, supply an X509 trust manager that defers to the
 * platform default, and check whether a service is running. The methods share no state.
 * isTimeExpired and parseDateTime use the same date pattern, and HttpRequestTask uses
 * isNetworkConnected to choose its error messages.
 */
package ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Static helpers shared by the ads package. */
public class AppUtils {

    /** Opens Wi-Fi settings, honoring the API 29 Settings Panel on newer devices. */
    @SuppressLint("WrongConstant")
    public static void openWifiSettings(Context context) {
        // A null context is ignored silently.
        if (context == null) return;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Nothing opens when Wi-Fi is already on.
        if (wifiManager.isWifiEnabled()) return;

        if (Build.VERSION.SDK_INT >= 29) { // Settings.Panel requires API 29
            try {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; any
                // exception from the launch is printed and swallowed.
                context.startActivity(new Intent("android.settings.panel.action.WIFI").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        }
    }

    public static void applyBarColors(Activity activity) {
        Window win = activity.getWindow();
        // The status bar colour only applies when the window draws system bar backgrounds and the
        // translucent status flag is off, so both flags are set before the colours.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(activity.getResources().getColor(R.color.bg_color));
        win.setNavigationBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is checked, so a device on mobile data alone reports false.
        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }


    /**
     * Returns true when no expiry is stored (0), when now is at or after the expiry, or when now
     * is more than 30 minutes before it; only the last half hour before expiry gives false.
     * Example: with expiry at 12:00:00, 11:45 gives false, while 11:15 and 12:00 give true.
     */
    public static boolean isTimeExpired() throws java.text.ParseException {
        if (MyApplication.Companion.getApp().getPrefs().getExpiry() == 0L) return true;
        // Both times are formatted to whole seconds and parsed back, so milliseconds are dropped
        // before comparing.
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("dd:MM:yy:HH:mm:ss");
        Date currentDate = new java.util.Date(System.currentTimeMillis());
        java.util.Date expDate = new java.util.Date(MyApplication.Companion.getApp().getPrefs().getExpiry());
        // 30 * 60 * 1000 = 1,800,000 ms, half an hour before the expiry.
        java.util.Date expDate30 = new java.util.Date(MyApplication.Companion.getApp().getPrefs().getExpiry() - (30 * 60 * 1000));
        if (parseDateTime(dateFormat.format(currentDate)).getTime() >= parseDateTime(dateFormat.format(expDate)).getTime()) {
            return true;
        }
        return parseDateTime(dateFormat.format(currentDate)).getTime() < parseDateTime(dateFormat.format(expDate30)).getTime();
    }

    @SuppressLint("SimpleDateFormat")
    public static java.util.Date parseDateTime(String dateStr) throws java.text.ParseException {
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("dd:MM:yy:HH:mm:ss");
        return dateFormat.parse(dateStr);
    }

    /**
     * Pads values below 10 with one zero: 7 becomes "07", while 42 stays "42".
     */
    public static String formatTwoDigits(long value) {
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * Returns one X509TrustManager whose client and server checks are forwarded to the platform
     * default trust manager, so certificates are judged as the system trust store would judge
     * them; getAcceptedIssuers reports an empty array.
     */
    public static TrustManager[] trustAllManagers() {
        return new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        // A fresh default trust manager is looked up on every check.
                        defaultTrustManager().checkClientTrusted(chain, authType);
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        defaultTrustManager().checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[]{};
                    }

                }
        };
    }

    // Platform trust manager that performs the actual certificate validation
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped as CertificateException so the failure fits the checkClientTrusted and
            // checkServerTrusted signatures.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each running service the system returns.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
