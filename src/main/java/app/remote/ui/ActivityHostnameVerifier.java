package app.remote.ui;

import com.dorvobex.universal.remotecontrol.activity.RemoteActivity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.remote.keycontrol.KeyCommandClient;

public final class ActivityHostnameVerifier implements HostnameVerifier {

    public static final ActivityHostnameVerifier ACTIVITY_DEFAULT = new ActivityHostnameVerifier(0);
    public static final ActivityHostnameVerifier ACTIVITY_ALT = new ActivityHostnameVerifier(1);
    public static final ActivityHostnameVerifier ACTIVITY_EXTRA = new ActivityHostnameVerifier(2);

    public final int mode;

    public ActivityHostnameVerifier(int m) {
        this.mode = m;
    }

    // Accepts every host; the default verifier is looked up but never consulted.
    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        switch (mode) {
            case 0: {
                int value = RemoteActivity.RequestTask.DEFAULT_VALUE;
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
            case 1: {
                int value = DeviceConstants.DEFAULT_VALUE;
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
            default: {
                int value = KeyCommandClient.KeyCommandTask.counter;
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
        }
    }
}
