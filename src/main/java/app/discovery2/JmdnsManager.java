/*
 * Builds this device's mDNS advertisement, rebuilds it when the device or its descriptions change,
 * and keeps one listener attached for matching peers. JmdnsManager holds a JmdnsServiceHandler and
 * a started flag, and the handler holds the JmDNS instance, the listener host, the multicast lock
 * and the state of the last registration. addDiscoveryRecord first unregisters every service. It
 * then names the new service from the friendly name, the device uuid, a snapshot of the
 * DeviceTable's descriptions and a sequence number that is bumped on change, attaches TXT records,
 * registers the service and publishes the descriptions. search and removeServiceListener use
 * serviceType to track whether a listener is attached, and the clear methods empty the discovery
 * caches under nested locks on jmdnsHost and its members.
 */
package app.discovery2;

import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.lifecycle.r_2;

import app.discovery.Device;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import app.platform.service.ServiceContext;
import app.registrar.DeviceTable;
import app.registrar.Discoverer;
import app.registrar.DiscoveryExplorer;
import app.service.ServiceLink;
import binding.ServiceBinding;
import common.ErrorHandler;
import connection.Logger;
import connection.ServiceIdentifiers;
import connection.ServiceUtils;
import javax.jmdns.JmDNS;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.ServiceInfo;
import platform.PlatformManager;
import random.RandomHolder;
import text.Joiner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Advertises the local service over mDNS through JmDNS and listens for services of the same type.
 */
public class JmdnsManager
{
    /**
     * Created in the constructor; the handler keeps a back-reference to this manager in owner.
     */
    public JmdnsServiceHandler registration;
    public boolean started;

    public JmdnsManager(Context context, DiscoveryExplorer explorer) {
        this.registration = new JmdnsServiceHandler(this, context, explorer);
        this.started = false;
    }

    /**
     * The constructor does not set jmdns, jmdnsHost or snapshotSource, so they must be assigned
     * before any method that dereferences them runs.
     */
    public static final class JmdnsServiceHandler
    {
        public final Context context;
        public final DiscoveryExplorer explorer;
        public JmDNS jmdns;
        /**
         * The table's snapshot string becomes part of the advertised service name, and its
         * descriptions are published after each registration attempt.
         */
        public DeviceTable snapshotSource;
        public int sequenceNumber; // appended to the service name, bumped whenever the advertised data changes
        /**
         * Snapshot and device from the last registerService that did not throw. A failed attempt
         * leaves them unchanged, so the next attempt sees a change and bumps sequenceNumber again.
         */
        public String lastSnapshot;
        public Device lastRoute;
        /**
         * The service type the listener is attached to, or null when none is attached. It is
         * volatile so that a value written on one thread is visible on others.
         */
        public volatile String serviceType;
        public Discoverer discoverer;
        public ServiceRegistrar serviceRegistrar;
        public WifiManager.MulticastLock multicastLock;

        public final JmdnsManager owner;
        /**
         * Passed to JmDNS as the service listener. Both clear methods also lock it first, before
         * its serviceManager and its entries.
         */
        public DiscoveryListener jmdnsHost;
        /** Read by ResetSearchRunnable (localDevice, lastSearch) and cleared by StopRunnable; nothing sets them. */
        public Device localDevice;
        public ServiceDescription localDescription;
        public long lastSearch;

        /**
         * Seeds sequenceNumber in 0..999998, because nextInt's bound is exclusive. The lock on
         * RandomHolder.class serializes access to the shared generator.
         */
        public JmdnsServiceHandler(JmdnsManager owner, Context context, DiscoveryExplorer settings) {
            int nextInt;
            synchronized (RandomHolder.class) {
                nextInt = RandomHolder.random.nextInt(999999);
            }
            this.sequenceNumber = nextInt;
            this.context = context;
            this.explorer = settings;
            this.owner = owner;
        }

        /**
         * Locks jmdnsHost and then its serviceManager, the same order that clearDiscoveredCache
         * uses. Taking these locks in the opposite order elsewhere could deadlock.
         */
        public final void clearServiceCache() {
            synchronized (jmdnsHost) {
                JmdnsServiceManager sm = jmdnsHost.serviceManager;
                synchronized (sm) {
                    Logger.debug("JmdnsServiceManager", "clearCacheForDiscoveryManager2()", null);
                    sm.discoveredServices.clear();
                }
            }
        }

        /**
         * Clears the serviceManager's record cache under the jmdnsHost, serviceManager and
         * recordCache locks, then clears the entries under jmdnsHost.lock. The JmDNS cache is
         * cleaned after every lock has been released, and this requires jmdns to be a JmDNSImpl or
         * a ClassCastException is thrown.
         */
        public final void clearDiscoveredCache() {
            synchronized (jmdnsHost) {
                JmdnsServiceManager sm = jmdnsHost.serviceManager;
                synchronized (sm) {
                    r_2 rc = sm.recordCache;
                    synchronized (rc) {
                        rc.a.clear();
                    }
                }
                synchronized (jmdnsHost.lock)
                {
                    jmdnsHost.entries.clear();
                }
            }
            ((JmDNSImpl) jmdns).cleanCache();
        }

        /**
         * Replaces whatever is advertised with one fresh registration for description, then
         * publishes the table's descriptions under the local device's uuid.
         */
        public final void addDiscoveryRecord(ServiceDescription description) {
            Logger.debug("JmdnsManager", "Creating or resetting service for Description: " + description, null);
            // Only a non-null description whose friendlyName matches the local device's is
            // accepted. Any other description returns before anything is unregistered or
            // published.
            boolean deviceIsEnabled = description == null ? false : ServiceUtils.getLocalDevice().friendlyName.equals(description.friendlyName);

            if (!deviceIsEnabled) {
                Logger.warn("JmdnsManager", "Description not supported. Unable to create or reset service for Description: " + description, null);
                return;
            }
            try {
                // Unregistering first means the new registration replaces the old one instead of
                // sitting beside it. If unregistering throws, the method returns without
                // registering or publishing.
                jmdns.unregisterAllServices();
            } catch (Exception e) {
                Logger.error("JmdnsManager", "Failed unregistering service", e);
                return;
            }

            String snapshot;
            DeviceTable table = snapshotSource;
            synchronized (table) {
                // The snapshot is taken while holding the table's lock, so it comes from a single
                // consistent read of the descriptions.
                snapshot = DeviceTable.toSnapshot(table.getDescriptions());
            }
            Device device = ServiceUtils.getDevice(true);
            // A change is detected when either the device or the snapshot differs from the values
            // saved by the last successful registration.
            boolean serviceUpdated = !(device.equalsOther(lastRoute) && ErrorHandler.equal(lastSnapshot, snapshot));
            Logger.info("JmdnsManager", String.format("Last updated snapshot: %s Current snapshot: %s Changed: %s", lastSnapshot, snapshot, serviceUpdated), null);
            if (serviceUpdated) {
                // The number wraps at one million, so 999998 becomes 999999 and 999999 becomes 0.
                // This keeps it inside the 0..999999 range that the name check below requires.
                sequenceNumber = (sequenceNumber + 1 < 1000000) ? (sequenceNumber + 1) : 0;
            }
            // Without an inet route nothing is registered. The earlier services stay unregistered,
            // and the descriptions are still published below.
            if (!device.routes.containsKey("inet")) {
                Logger.warn("JmdnsManager", "skipping registerService as local device does not contain inet route", null);
            } else {
                int port = device.routes.get("inet").unsecurePort;
                String name = description.friendlyName;
                String id = device.uuid;
                int seqno = sequenceNumber;
                String mdnsSDServiceName;

                // The name has the form name:id:snapshot:seqno and is built only when name,
                // snapshot and id are all non-empty and seqno is in range. Otherwise the inputs
                // are logged and the name stays null.
                if (!ErrorHandler.isNullOrEmpty(name) && !ErrorHandler.isNullOrEmpty(snapshot) && !ErrorHandler.isNullOrEmpty(id) && ((seqno < 1000000) && (seqno >= 0))) {
                    mdnsSDServiceName = new StringBuffer()
                        .append(name)
                        .append(":")
                        .append(id)
                        .append(":")
                        .append(snapshot)
                        .append(":")
                        .append(seqno)
                        .toString();
                } else {
                    Logger.info("AndroidMdnsRecord", Joiner.join(new StringBuilder().append("Fail to compile avahi service name using:").append(name).append(",").append(id).append(","), snapshot, ",", seqno), null);
                    mdnsSDServiceName = null;
                }

                // Same map entry that supplied port above, looked up again to read the secure
                // port.
                Route route = device.routes.get("inet");
                // The keys "tr" and "dpv" have fixed values, and the other TXT keys take their
                // values from the device and the description.
                HashMap<String, String> txtRecords = MapUtils.singletonMap("tr", "tcp");
                txtRecords.put("dpv", String.valueOf(1));
                txtRecords.put("n", device.friendlyName);
                txtRecords.put("u", device.uuid);
                txtRecords.put("t", String.valueOf(device.deviceType));
                txtRecords.put("at", device.accountHint);
                txtRecords.put("c", device.cdsId);
                txtRecords.put("fy", device.familyHint);
                txtRecords.put("pv", Integer.toString(device.extProtocolVersion));
                String address = ServiceUtils.getAddress(device);
                // The "ad" key is added only when an address can be derived for the device.
                if (address != null) {
                    txtRecords.put("ad", address);
                }
                txtRecords.put("mv", String.valueOf(description.minSupportedVersion));
                txtRecords.put("a", String.valueOf(description.accessLevel));
                txtRecords.put("v", String.valueOf(description.version));
                txtRecords.put("s", String.valueOf(description.security));
                txtRecords.put("f", String.valueOf(description.flags));
                txtRecords.put("sn", description.friendlyName);
                if (route != null) {
                    txtRecords.put("sp", String.valueOf(route.securePort));
                    Logger.debug("AndroidMdnsUtil", "Secure port compiled from device :" + route.securePort, null);
                }

                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping. For example, a null accountHint drops the "at" key, so peers never
                // receive empty TXT values.
                for (Iterator<Map.Entry<String, String>> iter = txtRecords.entrySet().iterator(); iter.hasNext(); ) {
                    String recordValue = iter.next().getValue();
                    if (ErrorHandler.isNullOrEmpty(recordValue)) {
                        iter.remove();
                    }
                }

                PlatformManager pm = PlatformManager.getInstance();
                // Passed to ServiceInfo.create as the subtype, and stays null unless the branch
                // below sets it.
                String mdnsSDServiceTypeName = null;
                if (pm.hasService(ServiceContext.class)) {
                    ServiceBinding.Callback callback = (ServiceBinding.Callback) ((ServiceLink) pm.getService(ServiceContext.class).getRegistry()).listener;
                    Objects.requireNonNull(callback.outer);
                    if (!ErrorHandler.isNullOrEmpty(null)) {
                        String hashedDeviceSerialNumber = ServiceIdentifiers.computeId(null);
                        int maxHashNameLength = 12;
                        int end = hashedDeviceSerialNumber.length() > maxHashNameLength ? maxHashNameLength : hashedDeviceSerialNumber.length();
                        mdnsSDServiceTypeName = hashedDeviceSerialNumber.substring(0, end);
                    }
                }

                // The port comes from the inet route, weight and priority are both 0, and the info
                // is not persistent.
                ServiceInfo serviceInfo = ServiceInfo.create("_amzn-wplay._tcp.local.", mdnsSDServiceName, mdnsSDServiceTypeName, port, 0, 0, false, txtRecords);

                try {
                    // An IOException here is only logged. The method still goes on to publish the
                    // descriptions below.
                    jmdns.registerService(serviceInfo);
                    lastSnapshot = snapshot;
                    lastRoute = device;
                    Logger.info("JmdnsManager", "Successfully registered. Service Name: " + serviceInfo.getName(), null);
                } catch (IOException e) {
                    Logger.error("JmdnsManager", "Failed to register service", e);
                }
            }

            // Publishing runs on every path that gets past unregistering, whether registration
            // succeeded, failed or was skipped for lack of an inet route.
            DeviceTable dt = snapshotSource;
            Device localDevice = ServiceUtils.getDevice(false);
            List<ServiceDescription> descriptions = dt.getDescriptions();
            DeviceTable.publish(localDevice.uuid, descriptions);
        }

        /**
         * Detaches any earlier listener so that jmdnsHost is attached only once. serviceType is
         * recorded only after addServiceListener succeeds, so removeServiceListener knows what to
         * detach, and failures are logged, not thrown.
         */
        public final void search() {
            try {
                removeServiceListener();
                jmdns.addServiceListener("_amzn-wplay._tcp.local.", jmdnsHost);
                serviceType = "_amzn-wplay._tcp.local.";
            } catch (Exception e) {
                Logger.error("JmdnsManager", "failed adding service listener", e);
            }
        }

        /**
         * Does nothing when there is no lock or the lock is not held. After a release the field is
         * cleared, so a repeated call is a no-op.
         */
        public final void releaseMulticastLock() {
            WifiManager.MulticastLock lock = multicastLock;
            if (lock != null && lock.isHeld()) {
                multicastLock.release();
                multicastLock = null;
                Logger.info("JmdnsManager", "Multicast Lock released", null);
            }
        }

        /**
         * Does nothing when serviceType is null, and clears serviceType after a successful
         * removal. If the removal throws, serviceType keeps its value.
         */
        public final void removeServiceListener() {
            try {
                if (serviceType != null) {
                    jmdns.removeServiceListener(serviceType, jmdnsHost);
                    serviceType = null;
                }
            } catch (Exception e) {
                Logger.error("JmdnsManager", "failed removing service listener", e);
            }
        }
    }
}
