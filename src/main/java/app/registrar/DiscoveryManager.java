/*
 * Coordinates the discovery explorers held in the PlatformCoreManager registry, the device table
 * it shares with the registrar, a device monitor and a discovery record holder. The search-control
 * methods resolve explorer ids, where a null list means every registered explorer, and act on each
 * one. They collect the ids that are unknown or that threw, then report them together as an
 * IllegalStateException. The explorer callbacks for found and lost devices update the device table
 * under its lock, then notify the registrar outside that lock. startExplorers has to run before
 * checkDevices, which throws while the monitor is not running.
 */
package app.registrar;

import app.devicemonitor.DebounceTimer;
import app.devicemonitor.DeviceChannelKey;
import app.devicemonitor.DeviceFoundDispatcher;
import app.devicemonitor.DeviceFoundVerifier;
import app.devicemonitor.DeviceLostDispatcher;
import app.devicemonitor.DeviceLostVerifier;
import app.devicemonitor.DeviceMonitor;
import app.discovery.Device;
import app.discovery.DeviceServices;
import app.discovery.DiscoveryService;
import app.discovery.ServiceDescription;
import app.model.MultiTypeHolder;
import app.platform.service.PlatformCoreManager;
import connection.Logger;
import connection.ServiceUtils;
import exchange.ServiceExchanger;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscoveryManager implements Discoverer {
    /**
     * Uuids of devices whose services are being exchanged right now. It is a concurrent key set
     * because ServiceExchangeTask may run on several threads, and add and remove act as a guard so
     * each uuid has at most one exchange at a time.
     */
    public final Set<String> exchangingDevices;
    public final RegistrarService registrar;
    /**
     * Same object as the registrar's deviceStore, so changes made here are visible to the
     * registrar; code in this class synchronizes on it whenever it reads or writes entries.
     */
    public final DeviceTable devices;
    /**
     * Built with this manager as its callback target; startExplorers sets its running flag and
     * checkDevices checks it.
     */
    public final DeviceMonitor connectivityVerifier;
    /**
     * Wraps the endpoint discovery service and holds the last local fingerprint, a record cache
     * and the lock that guards them.
     */
    public DiscoveryRecordHolder recordHolder;

    public DiscoveryManager(RegistrarService service, EndpointDiscoveryService endpointDiscoveryService) {
        this.registrar = service;
        this.devices = service.deviceStore;
        this.connectivityVerifier = new DeviceMonitor(this);
        this.exchangingDevices = java.util.concurrent.ConcurrentHashMap.newKeySet();
        this.recordHolder = new DiscoveryRecordHolder(endpointDiscoveryService);
    }

    /**
     * A non-null list is returned as is, even when it is empty, so an empty list acts on no
     * explorer and yields no failures.
     */
    public final List<String> resolveExplorerIds(List<String> explorerIds) {
        if (explorerIds != null) {
            return explorerIds;
        }
        return getExplorerIds();
    }

    /**
     * failedIds must not be null. For failures {"a"} from startSearch, the message reads "Start
     * search failed on explorers, explorers ids=[a]".
     */
    public final void checkNoFailures(Set<String> failedIds, String methodName) {
        if (!failedIds.isEmpty()) {
            throw new IllegalStateException(methodName + " failed on explorers, explorers ids=" + failedIds);
        }
    }

    /**
     * Returns the ids of explorers that are not registered (null and empty ids map to null in
     * getExplorer) or that threw; true resumes each explorer and false releases it. The list is
     * not resolved here, so it must be non-null, and failures are returned rather than thrown.
     */
    public final Set<String> markDiscoverable(List<String> explorerIds, boolean discoverable) {
        DiscoveryExplorer networkDiscoveryExplorer;
        Set<String> failures = new HashSet<>();
        for (String explorerId : explorerIds) {
            DiscoveryExplorer discoveryExplorer = getExplorer(explorerId);
            if (discoveryExplorer != null) {
                try {
                    if (discoverable) {
                        networkDiscoveryExplorer = discoveryExplorer;
                        networkDiscoveryExplorer.resume();
                    } else {
                        networkDiscoveryExplorer = discoveryExplorer;
                        networkDiscoveryExplorer.release();
                    }
                    // Reached only on success, so the failure add below is skipped; a throwable
                    // falls through to it.
                    continue;
                } catch (Throwable e) {
                    Logger.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerId, e);
                }
            }
            failures.add(explorerId);
        }
        return failures;
    }

    /**
     * Copies the ids in registry iteration order, so later registry changes do not show up in the
     * returned list.
     */
    public List<String> getExplorerIds() {
        Collection<DiscoveryExplorer> explorers = getExplorers();
        List<String> ids = new ArrayList<>(explorers.size());
        for (DiscoveryExplorer explorer : explorers) {
            ids.add(explorer.getExplorerId());
        }
        return ids;
    }

    /**
     * Every explorer is attempted before any error is raised. With ids ["a","b"] where only "a" is
     * registered, "a" gets setDiscoverable(discoverable), "b" lands in failures, and
     * checkNoFailures then throws with ids=[b].
     */
    public void startSearch(List<String> explorerIds, boolean discoverable) {
        List<String> resolvedExplorerIds = resolveExplorerIds(explorerIds);
        Set<String> failures = new HashSet<>();
        for (String explorerId : resolvedExplorerIds) {
            DiscoveryExplorer explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.setDiscoverable(discoverable);
                    continue;
                } catch (Throwable e) {
                    Logger.debug("DiscoveryManager", "Fail to search on explorer, explorer id=" + explorer.getExplorerId(), null);
                    // The failure set records the id the explorer reports about itself, not the
                    // requested id.
                    explorerId = explorer.getExplorerId();
                }
            }
            failures.add(explorerId);
        }
        checkNoFailures(failures, "Start search");
    }

    /**
     * Uses the same pattern as startSearch, with each resolved explorer restarted; any missing or
     * throwing explorer makes the call throw after the loop.
     */
    public void stopSearch(List<String> explorerIds) {
        Set<String> failures = new HashSet<>();
        List<String> resolvedExplorerIds = resolveExplorerIds(explorerIds);
        for (String explorerId : resolvedExplorerIds) {
            DiscoveryExplorer discoveryExplorer = getExplorer(explorerId);
            if (discoveryExplorer != null) {
                try {
                    discoveryExplorer.restart();
                    continue;
                } catch (Throwable e) {
                    Logger.debug("DiscoveryManager", "Failed to mark discoverable for explorer, explore id=" + explorerId, e);
                }
            }
            failures.add(explorerId);
        }
        checkNoFailures(failures, "Stop search");
    }

    /**
     * A null or empty list only logs and returns; any other list resets the verifiers' queued work
     * around the given devices.
     */
    public void checkDevices(List<Device> devices) {
        DeviceMonitor verifier = this.connectivityVerifier;
        if (verifier.running) {
            if (devices == null || devices.isEmpty()) {
                Logger.info("ConnectivityVerifier", "No devices to verifiy, return", null);
            } else {
                DeviceFoundVerifier foundVerifier = verifier.foundVerifier;
                synchronized (foundVerifier) {
                    // The found verifier's queue is replaced by the channel keys for the given
                    // devices, so keys queued earlier are dropped.
                    Set<DeviceChannelKey> keys = foundVerifier.collectChannelKeys(devices);
                    foundVerifier.taskQueue.clear();
                    foundVerifier.taskQueue.addAll(keys);
                }
                // The lock is released and taken again between the two steps, so other threads may
                // touch the verifier in between.
                synchronized (foundVerifier) {
                    Iterator<Map.Entry<DeviceChannelKey, DebounceTimer>> iterator = foundVerifier.pendingEntries.entrySet().iterator();
                    while (iterator.hasNext()) {
                        // Only timers that have expired are dropped. The rest stay in the
                        // map.
                        if (iterator.next().getValue().isExpired()) {
                            iterator.remove();
                        }
                    }
                }
                // The lost verifier's queue is emptied and nothing is added to it.
                DeviceLostVerifier lostVerifier = verifier.lostVerifier;
                synchronized (lostVerifier) {
                    lostVerifier.queue.clear();
                }
            }
            // The normal exit for a running monitor; the throw below is reached only when running
            // is false.
            return;
        }
        throw new IllegalStateException("Can't check devices before validator is started");
    }

    /**
     * Refreshes the local device state when its fingerprint has changed, then asks every explorer
     * to search with the registrar's current discovery update.
     */
    public void reAnnounceDiscoveryRecords(boolean deRegister) {
        MultiTypeHolder update = this.registrar.getDiscoveryUpdate();
        DiscoveryExplorer tcommExplorer = null;
        Logger.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update, null);
        DiscoveryRecordHolder holder = this.recordHolder;
        String previousFingerprint = holder.lastFingerprint;
        Device localDevice = ServiceUtils.getLocalDevice(false);
        // The stored fingerprint is replaced before it is compared with the previous one
        if (!StringUtils.equal(previousFingerprint, holder.lastFingerprint = localDevice.fingerprint)) {
            // Only the first explorer whose id is "tcomm" is refreshed; if there is none, this
            // step is skipped.
            for (DiscoveryExplorer explorer : PlatformCoreManager.getInstance().explorers.values()) {
                if ("tcomm".equals(explorer.getExplorerId())) {
                    tcommExplorer = explorer;
                    break;
                }
            }
            if (tcommExplorer != null) {
                tcommExplorer.refresh();
            }
            // Under holder.lock, the endpoint service's local device is swapped under its
            // filterStore lock, then a snapshot of the cached records is passed to
            // handleServicesUpdate; an empty snapshot is not passed on.
            synchronized (holder.lock) {
                EndpointDiscoveryService endpointService = holder.endpointService;
                synchronized (endpointService.filterStore) {
                    endpointService.localDevice = localDevice;
                }
                List<DiscoveryRecordHolder.Record> records = holder.snapshot();
                if (!records.isEmpty()) {
                    holder.endpointService.handleServicesUpdate(records);
                }
            }
        }
        // A failing explorer is logged and the loop goes on, so one exception does not stop the
        // others from searching.
        for (DiscoveryExplorer explorer : getExplorers()) {
            try {
                explorer.search(update, deRegister);
            } catch (Exception e) {
                String explorerId;
                if (explorer != null) {
                    explorerId = explorer.getExplorerId();
                } else {
                    explorerId = "null";
                }
                Logger.error("DiscoveryManager", "Explorer " + explorerId + " failed adding discovery record for " + update.first, e);
            }
        }
    }

    /**
     * Starting the monitor happens once only. The local device refresh, the cache clear and
     * explorer initialization run on every call, even when the monitor was already running.
     */
    public void startExplorers() {
        Logger.debug("DiscoveryManager", "starting explorers", null);
        DeviceMonitor verifier = this.connectivityVerifier;
        if (verifier.running) {
            Logger.warning("ConnectivityVerifier", "Already started, don't start again", null);
        } else {
            // Each verifier gets its worker pool sized and its dispatcher thread started
            DeviceFoundVerifier foundVerifier = verifier.foundVerifier;
            synchronized (foundVerifier) {
                // The found verifier's executor is started with 1 and the lost verifier's with 6.
                // Each dispatcher is created and started under its verifier's lock.
                foundVerifier.executor.start(1);
                foundVerifier.dispatcher = new DeviceFoundDispatcher(foundVerifier, foundVerifier.lostVerifier, foundVerifier.executor, this);
                foundVerifier.dispatcher.start();
            }
            DeviceLostVerifier lostVerifier = verifier.lostVerifier;
            synchronized (lostVerifier) {
                lostVerifier.executor.start(6);
                lostVerifier.dispatcher = new DeviceLostDispatcher(lostVerifier, this, lostVerifier.executor);
                lostVerifier.dispatcher.start();
            }
            // Set only after both dispatchers have started, which is the state checkDevices
            // requires.
            verifier.running = true;
        }
        DiscoveryRecordHolder holder = this.recordHolder;
        Device localDevice = ServiceUtils.getLocalDevice(false);
        EndpointDiscoveryService endpointService = holder.endpointService;
        synchronized (endpointService.filterStore) {
            endpointService.localDevice = localDevice;
        }
        // Stored so that reAnnounceDiscoveryRecords compares later fingerprints against the one
        // seen at start.
        holder.lastFingerprint = localDevice.fingerprint;
        synchronized (holder.lock) {
            // Clearing the cache means a later re-announce has no old records to pass on until new
            // ones are added.
            holder.cache.clear();
        }
        List<DiscoveryExplorer> inResumableExplorers = new ArrayList<>();
        MultiTypeHolder update = this.registrar.getDiscoveryUpdate();
        Logger.debug("DiscoveryManager", "update=" + update, null);
        // Every registered explorer is initialized with this manager as its callback, the
        // registrar and the same update.
        for (DiscoveryExplorer explorer : getExplorers()) {
            explorer.initialize(this, this.registrar, update);
        }
        PlatformCoreManager service = PlatformCoreManager.getInstance();
        for (DiscoveryExplorer explorer2 : inResumableExplorers) {
            String explorerId = explorer2.getExplorerId();
            service.explorers.remove(explorerId).setActive(false);
        }
    }

    /**
     * The service is always stored in the device table, but DiscoveryService callbacks run only
     * when the device's access level allows access to the service; otherwise the skip is logged.
     */
    public void serviceAdded(DiscoveryExplorer explorer, ServiceDescription service, Device device) {
        this.devices.addService(service, device);
        if (ServiceUtils.canAccessService(service, ServiceUtils.getAccessLevel(device))) {
            String explorerId = explorer.getExplorerId();
            this.registrar.invokeCallbacks(DiscoveryService.class, new ServiceAddedCallback(this.registrar, device, service, explorerId));
        } else {
            Logger.debug("RegistrarService", "Service :" + service + ": from device :" + ServiceUtils.describe(device) + " to be accessed from this device. Skipping serviceAdded callback", null);
        }
    }

    /**
     * The registrar is notified only when removeService returns true.
     */
    public void serviceLost(DiscoveryExplorer explorer, ServiceDescription service, Device device) {
        Logger.debug("DiscoveryManager", "serviceLost: device=" + device.uuid + ", service=" + service.serviceId + ", explorer=" + explorer.getExplorerId(), null);
        if (this.devices.removeService(device.uuid, service.serviceId)) {
            this.registrar.serviceLost(explorer, service, device);
        }
    }

    /**
     * Returns whether the device table changed. The local device is rejected, and any duplicate
     * with the same cdsId is handled before the entry is added or updated.
     */
    public boolean deviceFound(DiscoveryExplorer explorer, final Device foundDevice) {
        boolean updated;
        Device existingDevice = null;
        if (ServiceUtils.isLocalDevice(foundDevice)) {
            Logger.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
            return false;
        }
        List<Device> currentNonPending;
        // A snapshot is taken under the table lock; entries for which toDevice(entry, true)
        // returns null are left out.
        synchronized (this.devices) {
            currentNonPending = new ArrayList<>(this.devices.entries.size());
            for (Map.Entry<String, DeviceEntry> entry : this.devices.entries.entrySet()) {
                Device device = this.devices.toDevice(entry, true);
                if (device != null) {
                    currentNonPending.add(device);
                }
            }
        }
        String cdsId = foundDevice.cdsId;
        // The search runs only when the found device has a non-empty cdsId and the snapshot is
        // non-empty. Ids are compared ignoring case, and the first match wins.
        if (!(StringUtils.isNullOrEmpty(cdsId) || currentNonPending.size() == 0)) {
            Iterator<Device> iterator = currentNonPending.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Device cdsDevice = iterator.next();
                String localCdsId = cdsDevice.cdsId;
                if (!StringUtils.isNullOrEmpty(localCdsId) && cdsId.equalsIgnoreCase(localCdsId)) {
                    Logger.debug("WPDeviceUtil", "Found CdsId in list:" + ServiceUtils.describe(cdsDevice), null);
                    existingDevice = cdsDevice;
                    break;
                }
            }
        }
        List<ServiceDescription> transferServices = null;
        if (existingDevice != null) {
            // Only a duplicate with device type 5 is removed. Its services are read before
            // deviceLost so they can be added again to the new device; a duplicate of any other
            // type is only logged and stays in the table.
            if (existingDevice.deviceType == 5) {
                Logger.info("DiscoveryManager", "Found duplicate WhisperCast device - removing and transferring services", null);
                transferServices = this.devices.getServices(existingDevice.uuid);
                // Runs outside the table lock and before the new entry is inserted, so other
                // threads can see the table without either device for a moment.
                deviceLost(explorer, existingDevice);
            } else {
                Logger.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay! New Device=" + ServiceUtils.describe(foundDevice) + " duplicate=" + ServiceUtils.describe(existingDevice), null);
            }
        }
        synchronized (this.devices) {
            String uuid = foundDevice.uuid;
            DeviceEntry entry = this.devices.entries.get(uuid);
            boolean added = false;
            // An unknown uuid gets a new entry with null as its second argument, and that alone
            // counts as an update.
            if (entry == null) {
                entry = new DeviceEntry(foundDevice, null);
                this.devices.entries.put(uuid, entry);
                added = true;
            }
            // Non-short-circuit so the entry always records the explorer
            updated = added | entry.addExplorer(explorer, foundDevice);
        }
        Logger.info("DiscoveryManager", "deviceFound(): uuid=" + ServiceUtils.describe(foundDevice) + " explorer=" + explorer.getExplorerId() + " updated=" + updated, null);
        // Services taken from a type 5 duplicate are added again through serviceAdded, which
        // stores them and may fire callbacks, but only when the table changed.
        if (updated) {
            if (transferServices != null) {
                for (ServiceDescription service : transferServices) {
                    Logger.debug("DiscoveryManager", "service transferred: device=" + ServiceUtils.describe(foundDevice) + ", service=" + service.serviceId, null);
                    serviceAdded(explorer, service, foundDevice);
                }
            }
        }
        return updated;
    }

    /**
     * Services are read before the lock is taken so they can be reported after the entry changes.
     * They are reported lost only when removeExplorer returns true, and this method does not
     * remove them from the table.
     */
    public void deviceLost(DiscoveryExplorer explorer, Device losedDevice) {
        List<ServiceDescription> services = this.devices.getServices(losedDevice.uuid);
        boolean updated;
        synchronized (this.devices) {
            String uuid = losedDevice.uuid;
            if (this.devices.entries.containsKey(uuid)) {
                updated = this.devices.entries.get(uuid).removeExplorer(explorer);
            } else {
                updated = false;
            }
        }
        Logger.debug("DiscoveryManager", "deviceLost(): uuid=" + ServiceUtils.describe(losedDevice) + " explorer=" + explorer.getExplorerId() + " updated=" + updated, null);
        if (updated) {
            if (services != null) {
                for (ServiceDescription service : services) {
                    this.registrar.serviceLost(explorer, service, losedDevice);
                }
            }
        }
    }

    /**
     * A null or empty id returns null without touching the registry, and callers count that as a
     * failure.
     */
    public DiscoveryExplorer getExplorer(String explorerId) {
        if (StringUtils.isNullOrEmpty(explorerId)) {
            return null;
        }
        return PlatformCoreManager.getInstance().explorers.get(explorerId);
    }

    /**
     * Returns the registry map's values view itself, so callers iterate the live set of explorers.
     */
    public Collection<DiscoveryExplorer> getExplorers() {
        return PlatformCoreManager.getInstance().explorers.values();
    }

    /**
     * explorerType must be non-null because equals is called on it. The set's starting capacity is
     * twice the explorer count.
     */
    public Set<DiscoveryExplorer> getExplorersOfType(String explorerType) {
        Collection<DiscoveryExplorer> allExplorers = getExplorers();
        Set<DiscoveryExplorer> typedExplorers = new HashSet<>(allExplorers.size() * 2);
        for (DiscoveryExplorer explorer : allExplorers) {
            if (explorerType.equals(explorer.getExplorerType())) {
                typedExplorers.add(explorer);
            }
        }
        return typedExplorers;
    }

    /**
     * Exchanges services with one device for the given explorer and stores the result in the
     * record holder. exchangingDevices keeps a second task for the same uuid from running while
     * one is in progress.
     */
    public class ServiceExchangeTask implements Runnable {
        public final DiscoveryExplorer explorer;
        public final String explorerType;
        public final Device device;
        public final String serviceId;

        public ServiceExchangeTask(Device device, DiscoveryExplorer explorer, String serviceId, String explorerType) {
            this.explorer = explorer;
            this.device = device;
            this.serviceId = serviceId;
            this.explorerType = explorerType;
        }

        @Override
        public void run() {
            // add returns false when the uuid is already present, so a concurrent second task only
            // logs and returns.
            if (DiscoveryManager.this.exchangingDevices.add(this.device.uuid)) {
                try {
                    // The primary exchange runs first; a null result triggers the fallback, which
                    // uses the explorer type.
                    DeviceServices deviceServices = ServiceExchanger.exchangeServices(this.device, this.serviceId, DiscoveryManager.this.devices, DiscoveryManager.this, this.explorer, false);
                    if (deviceServices == null) {
                        deviceServices = ServiceExchanger.exchangeServicesFallback(this.device, DiscoveryManager.this, this.explorerType, this.explorer, DiscoveryManager.this.devices);
                    }
                    if (deviceServices != null) {
                        DiscoveryRecordHolder h = DiscoveryManager.this.recordHolder;
                        String explorerType = this.explorerType;
                        Transport transport = null;
                        // Picks the first explorer that implements Transport and has the same
                        // explorer type; if none matches, null is passed to addRecord.
                        Iterator it = DiscoveryManager.this.getExplorers().iterator();
                        while (true) {
                            if (it.hasNext()) {
                                DiscoveryExplorer discoveryExplorer = (DiscoveryExplorer) it.next();
                                if ((discoveryExplorer instanceof Transport) && discoveryExplorer.getExplorerType().equals(explorerType)) {
                                    transport = (Transport) discoveryExplorer;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        h.addRecord(transport, deviceServices);
                        return;
                    }
                    return;
                } finally {
                    // Runs on every exit, exceptions included, so a later task for the same device
                    // is not blocked forever.
                    DiscoveryManager.this.exchangingDevices.remove(this.device.uuid);
                }
            } else {
                Logger.info("DiscoveryManager", "Services already being exchanged for :" + this.device.uuid, null);
            }
        }
    }
}
