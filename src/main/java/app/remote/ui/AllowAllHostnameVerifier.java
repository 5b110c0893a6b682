/*
 * A HostnameVerifier with three shared instances for modes 0, 1 and 2. The mode only selects a
 * switch branch. Every branch reads HttpsURLConnection's default verifier, ignores it, and returns
 * true, so the host name and session passed in never affect the outcome.
 */
package app.remote.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {

    public static final AllowAllHostnameVerifier ALLOW_ALL_DEFAULT = new AllowAllHostnameVerifier(0);
    public static final AllowAllHostnameVerifier ALLOW_ALL_DEVICE = new AllowAllHostnameVerifier(1);
    public static final AllowAllHostnameVerifier ALLOW_ALL_EXTRA = new AllowAllHostnameVerifier(2);


    /**
     * Fixed at construction. Modes outside 0 and 1 take the default branch, which behaves exactly
     * like the other two.
     */
    public final int mode;

    public AllowAllHostnameVerifier(int m) {
        this.mode = m;
    }

    // Accepts every host; the default verifier is looked up but never consulted.
    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        switch (mode) {
            case 0:
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            case 1: {
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
            default: {
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
        }
    }
}
