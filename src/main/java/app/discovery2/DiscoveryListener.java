package app.discovery2;

import java.util.HashSet;
import java.util.Set;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import app.discovery.Device;
import app.registrar.Discoverer;
import app.registrar.DiscoveryExplorer;
import app.registrar.DiscoveryManager;
import connection.EventLog;
import connection.Logger;

/**
 * The JmDNS listener of the mDNS explorer: a new service name goes through the record cache and,
 * unless its device is already known, is resolved; a resolved service becomes a device with its
 * services (JmdnsServiceManager); a removed one makes its device lost to this explorer.
 */
public class DiscoveryListener implements ServiceListener {
    public final DiscoveryExplorer explorer;
    public final JmdnsManager manager;
    public final Discoverer discoverer;
    public final JmdnsServiceManager serviceManager;
    public final Object lock = new Object();
    /** Names of the services seen and not removed. */
    public final Set<String> entries = new HashSet<String>();

    public DiscoveryListener(DiscoveryExplorer explorer, JmdnsManager manager, Discoverer discoverer) {
        this.explorer = explorer;
        this.manager = manager;
        this.discoverer = discoverer;
        this.serviceManager = new JmdnsServiceManager(explorer, manager, discoverer);
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        Device known;
        try {
            // This is the same lock serviceRemoved holds, so the cache updates for one name's add
            // and remove do not interleave.
            synchronized (serviceManager) {
                known = serviceManager.processServiceAdded(event.getName());
            }
        } catch (IllegalArgumentException e) {
            Logger.debug("JmdnsServiceListener", "Ignoring service " + event.getName(), e);
            return;
        }
        // entries has its own lock, separate from serviceManager's.
        synchronized (lock) {
            entries.add(event.getName());
        }
        // Only an unknown device is resolved; a known device needs no resolving here.
        if (known == null) {
            // Runs on the calling JmDNS thread, not a new one.
            new ResolveServiceRunnable(manager, event.getType(), event.getName(), null).run();
        }
    }

    @Override
    public void serviceResolved(final ServiceEvent event) {
        // The service exchange goes over the network: off JmDNS's thread.
        EventLog.execute("JmdnsServiceResolved", new Runnable() {
            @Override
            public void run() {
                serviceManager.handleServiceResolved(event);
            }
        });
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        synchronized (lock) {
            entries.remove(event.getName());
        }
        ServiceRecord record;
        synchronized (serviceManager) {
            // Takes serviceManager, then recordCache. Code holding both must keep this order, or
            // two threads can deadlock.
            synchronized (serviceManager.recordCache) {
                record = serviceManager.recordCache.b(event.getName());
                if (record != null) {
                    serviceManager.recordCache.a.remove(record.getKey());
                }
            }
            if (record != null) {
                serviceManager.discoveredServices.remove(record.getName());
            }
        }
        // The device is looked up after both locks are released.
        Device device = record == null ? null : serviceManager.handler.findDevice(record.getName(), false);
        // discoverer must be a DiscoveryManager, or the cast below throws ClassCastException.
        if (device != null) {
            ((DiscoveryManager) discoverer).deviceLost(explorer, device);
        }
    }
}
