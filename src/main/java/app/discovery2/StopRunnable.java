/*
 * Tears down a started mDNS session in a fixed order. It forgets the local device and description,
 * unregisters and closes JmDNS, and releases the multicast lock. It then withdraws the exchanged
 * services, clears the caches and references, and marks the manager stopped.
 */
package app.discovery2;

import exchange.ServiceExchanger;
import connection.Logger;

import java.io.IOException;

public class StopRunnable implements Runnable {
    public final JmdnsManager manager;

    public StopRunnable(JmdnsManager manager) {
        this.manager = manager;
    }

    /**
     * Checks if already stopped, otherwise unregisters the services, closes JMDNS, releases the
     * multicast lock and clears the caches.
     */
    @Override
    public void run() {
        if(!manager.started) {
            Logger.info("JmdnsManager", "Ignoring stop, already stopped.", null);
            return;
        }
        JmdnsManager.JmdnsServiceHandler registration = manager.registration;
        registration.localDevice = null;
        registration.localDescription = null;
        // An unregister failure is only logged, so close is still attempted.
        try {
            registration.jmdns.unregisterAllServices();
        } catch (Exception e) {
            Logger.error("JmdnsManager", "failed unregistering service", e);
        }
        try {
            Logger.info("JmdnsManager", "Stopping JMDNS", null);
            registration.jmdns.close();
        } catch (IOException e) {
            Logger.error("JmdnsManager", "Failed to stop JMDNS", e);
            Logger.metric(null, "JMDNS_STOP_FAILURE", Logger.Metrics.MetricType.COUNTER, 1.0);
        } finally {
            // Releasing in finally drops the lock even when close fails with an IOException.
            registration.releaseMulticastLock();
        }
        // This runs before the discoverer and registrar references are nulled, because it needs
        // both.
        ServiceExchanger.removeServices(registration.explorer, registration.discoverer,
                registration.serviceRegistrar);
        registration.clearDiscoveredCache();
        registration.jmdns = null;
        registration.discoverer = null;
        registration.snapshotSource = null;
        registration.serviceRegistrar = null;
        registration.clearServiceCache();
        this.manager.started = false;
    }
}
