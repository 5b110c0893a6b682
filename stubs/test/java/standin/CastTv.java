// Stand-in for a Cast device on the local network, an Android TV with Chromecast built in (runs and tests only): it
// advertises itself by mDNS as "_googlecast._tcp.local." (TXT id, fn: its name, md: its model) on the loopback
// interface only (point the system property pelvilia.mdns.address at MDNS_ADDRESS), and accepts TCP connections on
// its Cast port (127.0.0.1). The TV's remote-control pairing is played by the androidremotesdk stand-in itself.
package standin;

import androidremotesdk.AndroidRemoteTv;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.robolectric.shadows.ShadowLog;

public final class CastTv implements Closeable {
    /** The value for pelvilia.mdns.address. */
    public static final String MDNS_ADDRESS = "127.0.0.1";

    /**
     * Any free loopback port, unlike a real Cast device's 8009.
     */
    private final ServerSocket cast = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final JmDNS mdns = JmDNS.create(InetAddress.getByName(MDNS_ADDRESS), "standin-cast-tv");

    /** Advertised once this returns. */
    public CastTv(String name, String model) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> txt = new HashMap<>();
        txt.put("id", id);
        txt.put("fn", name);
        txt.put("md", model);
        mdns.registerService(ServiceInfo.create("_googlecast._tcp.local.", model + "-" + id, cast.getLocalPort(),
                0, 0, txt));
        Thread accept = new Thread(this::accept, "stand-in Cast TV");
        accept.setDaemon(true);
        accept.start();
    }

    private void accept() {
        while (!cast.isClosed()) {
            // Closed at once: unlike a real Cast device, this one speaks no TLS or Cast messages.
            try (Socket socket = cast.accept()) {
                // reached: nothing more to say
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The pairing code the TV shows now: the last one the androidremotesdk stand-in logged ("" before any). */
    public static String shownCode() {
        String shown = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AndroidRemoteTv.TAG)) {
            if (item.msg.startsWith("pairing code")) shown = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        return shown;
    }

    /** Says goodbye by mDNS (the device is reported removed), then closes in the background. */
    @Override
    public void close() throws IOException {
        mdns.unregisterAllServices();
        cast.close();
        new Thread(() -> {
            try {
                mdns.close();
            } catch (IOException e) {
                // closed anyway
            }
        }, "stand-in Cast TV close").start();
    }
}
