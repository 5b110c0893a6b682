/*
 * A HostnameVerifier with two shared instances, for modes 0 and 1. Both switch branches fetch
 * HttpsURLConnection's default verifier, discard it and return true, whatever host and session are
 * passed.
 */
package app.remote.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SimpleHostnameVerifier implements HostnameVerifier {

    public static final SimpleHostnameVerifier SIMPLE_DEFAULT = new SimpleHostnameVerifier(0);
    public static final SimpleHostnameVerifier SIMPLE_ALT = new SimpleHostnameVerifier(1);

    /**
     * Set in the constructor. Any value other than 0 runs the default branch, which gives the same
     * result.
     */
    public final int mode;

    public SimpleHostnameVerifier(int m) {
        this.mode = m;
    }

    // Accepts every host; the default verifier is looked up but never consulted.
    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        switch (mode) {
            case 0:
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            default:
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
        }
    }
}
