// Stand-in for the Android TV remote client library androidremotesdk (not served by Maven), kept plain: it does not
// speak the TV's pairing and remote protocol (that would outgrow the app's two uses) but plays the TV's part itself.
// connect() makes a new pairing code, "shows" it as the TV would on its screen (logged under the tag AndroidRemoteTv:
// "pairing code on <host>: <code>") and reports that a code is needed; sendSecret pairs if it gets that code;
// sendCommand records each key sent once paired (logged under the same tag: "key <key> <direction>").
package androidremotesdk;

import android.util.Log;

import androidremotesdk.remote.Remotemessage;

import java.io.IOException;
import java.security.SecureRandom;

public class AndroidRemoteTv {
    public static final String TAG = "AndroidRemoteTv";

    /** What the remote tells the app, from the remote's own thread. */
    public interface Listener {
        /** The TV shows a pairing code: send it with sendSecret. */
        void onSecretRequested();

        /** Paired: keys can be sent. */
        void onConnected();

        void onError(String message);
    }

    private String host;
    private Listener listener;
    /** The code the TV shows while pairing; null when no pairing is open. */
    private String code;
    private volatile boolean paired;

    /** Opens a pairing with the TV at host; it shows a new 6-character code. */
    public void connect(String host, Listener listener) {
        this.host = host;
        this.listener = listener;
        paired = false;
        code = String.format("%06X", new SecureRandom().nextInt(1 << 24));
        Log.i(TAG, "pairing code on " + host + ": " + code);
        new Thread(listener::onSecretRequested, TAG).start();
    }

    /** Sends the pairing code shown on the TV (letters in either case); a wrong one ends the pairing. */
    public void sendSecret(String secret) throws IOException {
        if (code == null) {
            throw new IOException("No pairing session is open");
        }
        boolean right = code.equalsIgnoreCase(secret);
        code = null;
        paired = right;
        new Thread(right ? listener::onConnected : () -> listener.onError("Wrong pairing code"), TAG).start();
    }

    public void sendCommand(Remotemessage.RemoteKeyCode keyCode, Remotemessage.RemoteDirection direction) {
        if (!paired) {
            throw new IllegalStateException("No remote session is open");
        }
        Log.i(TAG, "key " + keyCode + " " + direction + " to " + host);
    }
}
