/*
 * A HostnameVerifier whose verify method returns true in each of its switch branches, so the mode
 * never changes the result. Three shared instances carry modes 0, 1 and 2. The mode only chooses
 * which branch runs, and each branch fetches HttpsURLConnection's default verifier and drops the
 * returned object before returning.
 */
package app.remote.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class ActivityHostnameVerifier implements HostnameVerifier {

    public static final ActivityHostnameVerifier ACTIVITY_DEFAULT = new ActivityHostnameVerifier(0);
    public static final ActivityHostnameVerifier ACTIVITY_ALT = new ActivityHostnameVerifier(1);
    public static final ActivityHostnameVerifier ACTIVITY_EXTRA = new ActivityHostnameVerifier(2);

    /**
     * Set once in the constructor and never changed. Any value other than 0 or 1, negative ones
     * included, falls through to the default branch.
     */
    public final int mode;

    public ActivityHostnameVerifier(int m) {
        this.mode = m;
    }

    // Accepts every host; the default verifier is looked up but never consulted.
    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        switch (mode) {
            case 0: {
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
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
