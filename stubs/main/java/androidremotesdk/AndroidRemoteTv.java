// Stand-in for the Android TV remote client library androidremotesdk (not served by Maven): a remote
// session with one Android TV. Nothing opens a session yet, so both calls fail with that reason.
package androidremotesdk;

import androidremotesdk.remote.Remotemessage;

import java.io.IOException;

public class AndroidRemoteTv {
    /** Sends the pairing code shown on the TV. */
    public void sendSecret(String secret) throws IOException {
        throw new IOException("No pairing session is open");
    }

    public void sendCommand(Remotemessage.RemoteKeyCode keyCode, Remotemessage.RemoteDirection direction) {
        throw new IllegalStateException("No remote session is open");
    }
}
