// Stand-in for the com.pelvilia TV-control library (not served by Maven): a Cast device (Chromecast, or an Android TV
// with Chromecast built in) found by mDNS ("_googlecast._tcp.local."). It offers no controls (the app drives an
// Android TV through androidremotesdk): connect() only reaches the device's Cast port over TCP and reports whether it
// answered.
package com.pelvilia.service;

import com.pelvilia.core.Util;
import com.pelvilia.discovery.DiscoveryFilter;
import com.pelvilia.service.command.ServiceCommandError;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;

public class CastService extends DeviceService {
    public static final String ID = "Chromecast";

    public CastService(ServiceDescription serviceDescription) {
        super(serviceDescription, Collections.emptyList());
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "_googlecast._tcp.local.");
    }

    @Override
    public void connect() {
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(serviceDescription.ipAddress, serviceDescription.port), 5000);
                Util.runOnUI(this::reportConnected);
            } catch (IOException e) {
                ServiceCommandError error = new ServiceCommandError("Cast device not reached: " + e);
                error.payload = e;
                Util.runOnUI(() -> reportConnectionFailure(error));
            }
        }, "Cast connect").start();
    }
}
