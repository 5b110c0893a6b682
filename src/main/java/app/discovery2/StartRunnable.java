/*
 * Brings up mDNS discovery once. It wires the discoverer, device table and registrar into the
 * shared JmdnsServiceHandler and makes sure a listener and a Wi-Fi multicast lock exist. It then
 * opens a JmDNSImpl on the multicast host address, starts a search and announces the local
 * description. manager.started is set from the outcome only at the end, so the other runnables
 * keep rejecting calls until the whole sequence has succeeded.
 */
package app.discovery2;

import android.net.wifi.WifiManager;

import app.discovery.ServiceRegistrar;
import app.registrar.Discoverer;
import app.registrar.DeviceTable;
import app.registrar.DiscoveryManager;
import network.MulticastAddress;
import connection.Logger;
import connection.ServiceUtils;
import javax.jmdns.impl.JmDNSImpl;

import java.io.IOException;
import java.net.InetAddress;

public class StartRunnable implements Runnable {
    public final JmdnsManager manager;
    public final Discoverer callbacks;
    public final ServiceRegistrar listener;

    public StartRunnable(JmdnsManager manager, Discoverer callbacks, ServiceRegistrar listener) {
        this.manager = manager;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    /**
     * Check if already started, setup and create MulticastLock and start JMDNS instance.
     * Initialization should only happen when not initialized already.
     */
    @Override
    public void run() {
        if(manager.started) {
            Logger.info("JmdnsManager", "Ignoring start, already started.", null);
            return;
        }
        JmdnsManager.JmdnsServiceHandler registration = manager.registration;
        // callbacks must be a DiscoveryManager for this cast to succeed.
        DeviceTable devices = ((DiscoveryManager) this.callbacks).devices;
        // These references are set before the listener is built because DiscoveryListener receives
        // registration.discoverer; StopRunnable clears them again.
        registration.discoverer = this.callbacks;
        registration.snapshotSource = devices;
        registration.serviceRegistrar = this.listener;
        Logger.info("JmdnsManager", "Starting JMDNS", null);
        // The listener is reused across restarts because StopRunnable does not reset jmdnsHost.
        if (registration.jmdnsHost == null) {
            Logger.info("JmdnsManager", "Fresh start, creating JmdnsServiceListener", null);
            registration.jmdnsHost = new DiscoveryListener(registration.explorer, registration.owner,
                    registration.discoverer);
        }
        boolean started;
        try {
            WifiManager.MulticastLock multicastLock = registration.multicastLock;
            // A new lock is created and acquired only when none is held, so repeated starts do not
            // acquire a second lock while one is still held.
            if (multicastLock == null || !multicastLock.isHeld()) {
                (registration.multicastLock = ((WifiManager) registration.context.getSystemService("wifi"))
                        .createMulticastLock("WP JMDNS Explorer")).acquire();
                Logger.debug("JmdnsManager", "Multicast Lock acquired", null);
            }
            InetAddress address = InetAddress.getByName(MulticastAddress.getHostAddress());
            registration.jmdns = new JmDNSImpl(address, null);
            // search and addDiscoveryRecord are called on the handler directly rather than through
            // their runnables, because the started check in those runnables would still fail at
            // this point.
            registration.search();
            registration.addDiscoveryRecord(ServiceUtils.getLocalDescription());
            started = true;
        } catch (IOException e) {
            Logger.error("JmdnsManager", "Failed to initialize JMDNS", e);
            registration.releaseMulticastLock();
            Logger.metric(null, "JMDNS_START_FAILURE", Logger.Metrics.MetricType.COUNTER, 1.0);
            started = false;
        }
        manager.started = started;
    }
}
