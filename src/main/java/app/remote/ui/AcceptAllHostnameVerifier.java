/*
 * Supplies a HostnameVerifier whose verify method returns true for every hostname and session, so
 * a connection that uses one of these instances never fails its hostname check. Two shared
 * instances are built once in the static block. They differ only in the type value, which does not
 * change the result.
 */
package app.remote.ui;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier {

    public static final AcceptAllHostnameVerifier AcceptAll;
    public static final AcceptAllHostnameVerifier AcceptAllAlt;
    public final int type;

    // Accepts every host; the default verifier is fetched but never consulted.
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Both branches do the same thing, so the type value has no effect on the outcome.
        switch (this.type) {
            case 0: {
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
            }

            default:
                HttpsURLConnection.getDefaultHostnameVerifier();
                return true;
        }
    }

    public AcceptAllHostnameVerifier(int i) {
        this.type = i;
    }

    static {
        // The two instances are made once, when the class loads, and every caller shares them.
        AcceptAllHostnameVerifier verifier = new AcceptAllHostnameVerifier(0);
        AcceptAll = verifier;
        AcceptAllHostnameVerifier altVerifier = new AcceptAllHostnameVerifier(1);
        AcceptAllAlt = altVerifier;
    }
}
