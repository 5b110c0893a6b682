/*
 * A HostnameVerifier with two shared instances, for modes 0 and 1. Each branch of verify looks up
 * the platform default verifier, discards it and returns true, so neither instance ever rejects a
 * host.
 */
package app.remote.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class ConfigHostnameVerifier implements HostnameVerifier {

    /**
     * Any mode other than 0 runs the default branch, whose result is the same as case 0.
     */
    public final int mode;

    public static final ConfigHostnameVerifier CONFIG_DEFAULT = new ConfigHostnameVerifier(0);
    public static final ConfigHostnameVerifier CONFIG_ALT = new ConfigHostnameVerifier(1);

    public ConfigHostnameVerifier(int m) {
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
            default: {
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }
        }
    }
}
