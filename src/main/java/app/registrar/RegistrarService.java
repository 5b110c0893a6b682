/*
 * Answers the ServiceRegistrar calls from a DeviceTable of devices and their services, and keeps
 * the local device's own registrations in that table under the local device id. Registering or
 * deregistering a local service updates the table and serviceEntries, then asks the
 * DiscoveryManager to re-announce the discovery records. Searches, cancellations, discoverability
 * and connectivity checks are handed to the DiscoveryManager as well. Registrar listeners are held
 * in a CallbackConnectionCache and invoked one by one, for example when a service is lost. The
 * constructor does not set discoveryManager, so it must be assigned before any method that uses
 * it.
 */
package app.registrar;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceInfo;
import app.discovery.DeviceServices;
import app.discovery.DiscoveryService;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import app.discovery.ServiceRequest;
import app.model.MultiTypeHolder;
import connection.Logger;
import connection.ServiceConnection2;
import connection.ServiceUtils;
import platform.PlatformManager;
import transport.LocalChannel;
import transport.WhisperLinkTransport;

/**
 * The in-process registrar: the table of known devices and their services (the local device's
 * registered services among them), the explorers through its DiscoveryManager, and the registrar
 * listeners it calls back when services come and go.
 */
public class RegistrarService implements ServiceRegistrar {
    /**
     * Source of every device and service list returned here. Its methods lock the table, and
     * clearDiscoveredCache takes the same lock for its sweep.
     */
    public final DeviceTable deviceStore = new DeviceTable();
    public final PendingServiceBuffer serviceBuffer = new PendingServiceBuffer();
    public final Map<String, Object> localServices = new ConcurrentHashMap<String, Object>();
    public final Map<String, Object> systemServices = new ConcurrentHashMap<String, Object>();
    /**
     * Every service id this process can be reached by: registered services, data exporters and
     * callback services. getTransport resolves ids here.
     */
    public final Map<String, ServiceDescription> serviceEntries = new ConcurrentHashMap<String, ServiceDescription>();
    public final Set<String> activeIds = new HashSet<String>();
    /**
     * Listener connections, built for the DiscoveryService client type.
     */
    public final CallbackConnectionCache callbacks = new CallbackConnectionCache(new Class<?>[]{DiscoveryService.class});
    /**
     * Null until assigned from outside. Search, announcement, discoverability and connectivity
     * calls all go through it.
     */
    public DiscoveryManager discoveryManager;
    public final DiscoveryTracker discoveryTracker = new DiscoveryTracker();

    /** The explorers whose search is running, by id. */
    public static class DiscoveryTracker {
        public final Set<String> searching = java.util.Collections.synchronizedSet(new HashSet<String>());

        public void onSearchStopped(String explorerId) {
            // Removing an id that is not in the set changes nothing.
            searching.remove(explorerId);
        }
    }

    /** The update explorers announce: every service registered on the local device. */
    public MultiTypeHolder getDiscoveryUpdate() {
        // The cast assumes the holder keeps a Set of descriptions in its second slot. The local
        // services are copied into that set.
        MultiTypeHolder update = new MultiTypeHolder(5);
        ((Set<ServiceDescription>) update.second).addAll(getLocalRegisteredServices());
        return update;
    }

    public <N> void invokeCallbacks(Class<?> type, ServiceConnection2.Callback<N> callback) {
        // Each registration for the type is invoked in turn through the cache with the same
        // callback object.
        for (CallbackRegistration registration : callbacks.getCallbacksFor(type)) {
            callbacks.invokeCallback(registration, callback);
        }
    }

    /** Tells the listeners of a lost service; the device they hear of carries the routes that remain to it. */
    public void serviceLost(DiscoveryExplorer explorer, ServiceDescription service, Device device) {
        // Takes the table's current view with routes. This is null when the device is unknown or
        // no explorer sees it, and then the listeners get an empty route map.
        Device known = deviceStore.findDevice(device.uuid, true);
        Device remaining = new Device(device);
        remaining.routes = known != null && known.routes != null ? known.routes : new HashMap<String, Route>();
        invokeCallbacks(DiscoveryService.class, new ServiceRemovedCallback(this, remaining, service, explorer.getExplorerId()));
    }

    public void announceDiscoveryRecords(boolean forceRefresh) {
        discoveryManager.reAnnounceDiscoveryRecords(forceRefresh);
    }

    public void announceService(List<String> channels, ServiceDescription description, String deviceId) {
        // The channels and device id are only logged. The announcement itself is a full
        // re-announce without a forced refresh.
        Logger.debug("RegistrarService", "announce " + description.serviceId + " of " + deviceId + " on " + channels, null);
        announceDiscoveryRecords(false);
    }

    /**
     * Only logs the device and client id.
     */
    public void processConnectedDevice(Device device, String clientId) {
        Logger.debug("RegistrarService", "connection from " + ServiceUtils.describe(device) + " client=" + clientId, null);
    }

    /**
     * A connection to a local service over the platform channel, for the router to bridge a remote
     * connection to: its header (written on open) names the service.
     */
    public TTransport getTransport(String sid) {
        // Returns null when the id is not in serviceEntries, or when no channel factory exists
        // under the platform's name.
        ServiceDescription description = serviceEntries.get(sid);
        LocalChannel channel = PlatformManager.getInstance().channelFactories.get(PlatformManager.getInstance().getPlatformName());
        return description == null || channel == null ? null
                : new WhisperLinkTransport(channel.getTransport(sid, 0), null, new ServiceDescription(description), null,
                        new Device(), true, null, null, channel.getName(), null, false, null, 0, null, null, null);
    }

    public void removeCallback(String sid) {
        // Clears both the reachable id and its cached listener connection.
        serviceEntries.remove(sid);
        callbacks.removeConnection(sid);
    }

    @Override
    public List<Device> getDevicesAndAllExplorerRoutes() {
        return deviceStore.getDevices();
    }

    @Override
    public void verifyConnectivity(List<Device> devices) throws TException {
        discoveryManager.checkDevices(devices);
    }

    @Override
    public List<ServiceDescription> getLocalRegisteredServices() {
        // Local services live in the device table under the local device id. Until the first
        // registration there is no entry, so a new empty list is returned.
        List<ServiceDescription> services = deviceStore.getServices(ServiceUtils.getLocalDeviceId());
        return services == null ? new ArrayList<ServiceDescription>() : services;
    }

    @Override
    public List<DeviceServices> getAllServices() {
        List<DeviceServices> all = new ArrayList<DeviceServices>();
        // Only devices that at least one explorer sees are listed, and each gets a fresh copy of
        // its service list.
        for (Device device : deviceStore.getDevices()) {
            DeviceServices entry = new DeviceServices();
            entry.device = device;
            entry.services = deviceStore.getServices(device.uuid);
            all.add(entry);
        }
        return all;
    }

    @Override
    public Device getDevice(String uuid) throws TException {
        // The local device comes from ServiceUtils, not the table. Another uuid throws TException
        // when unknown, and gives null when it is known but no explorer sees it.
        return ServiceUtils.getLocalDeviceId().equals(uuid) ? ServiceUtils.getLocalDevice(true) : deviceStore.getDevice(uuid, true);
    }

    @Override
    public void search(ServiceDescription serviceDescription, List<String> explorerIds) throws TException {
        discoveryManager.startSearch(explorerIds, false);
    }

    @Override
    public void searchAll(ServiceDescription serviceDescription, List<String> explorerIds, boolean includeAttributes) throws TException {
        discoveryManager.startSearch(explorerIds, false);
    }

    @Override
    public void cancelSearch(List<String> explorerIds) throws TException {
        discoveryManager.stopSearch(explorerIds);
    }

    @Override
    public void setDiscoverable(boolean discoverable, int timeout, List<String> explorerIds) throws TException {
        discoveryManager.markDiscoverable(explorerIds, discoverable);
    }

    @Override
    public List<String> getAvailableExplorers() {
        return discoveryManager.getExplorerIds();
    }

    @Override
    public ServiceDescription registerService(ServiceDescription serviceDescription, List<String> channels) throws TException {
        // Stores the service under the local device, creating its table entry on the first
        // registration. The same description object is returned.
        deviceStore.addService(serviceDescription, ServiceUtils.getLocalDevice(false));
        serviceEntries.put(serviceDescription.serviceId, serviceDescription);
        announceService(channels, serviceDescription, ServiceUtils.getLocalDeviceId());
        return serviceDescription;
    }

    @Override
    public void deregisterService(ServiceDescription serviceDescription) {
        // Drops the id from the table and both maps, then re-announces. An id that was never
        // registered changes nothing but still triggers the announcement.
        deviceStore.removeService(ServiceUtils.getLocalDeviceId(), serviceDescription.serviceId);
        serviceEntries.remove(serviceDescription.serviceId);
        localServices.remove(serviceDescription.serviceId);
        announceDiscoveryRecords(false);
    }

    @Override
    public void registerDataExporter(ServiceDescription serviceDescription, List<String> channels) {
        // Data exporters go only into serviceEntries, not the device table, so
        // getLocalRegisteredServices never includes them.
        serviceEntries.put(serviceDescription.serviceId, serviceDescription);
    }

    @Override
    public void deregisterDataExporter(ServiceDescription serviceDescription) {
        serviceEntries.remove(serviceDescription.serviceId);
    }

    /** Registers a callback service of the local device reachable on the channel; the device carries its routes, for remote callers. */
    @Override
    public CallbackRegistration registerCallback(String identifier, String channel, int flags, short version, int security) {
        CallbackRegistration registration = new CallbackRegistration();
        registration.device = ServiceUtils.getLocalDevice(true);
        registration.callbackService = new ServiceDescription("cb_" + identifier, identifier, 0, security, flags, version);
        registration.commChannelId = channel;
        // A second registration that yields the same serviceId replaces the earlier entry.
        serviceEntries.put(registration.callbackService.serviceId, registration.callbackService);
        return registration;
    }

    @Override
    public void deregisterCallback(CallbackRegistration registration) {
        removeCallback(registration.callbackService.serviceId);
    }

    @Override
    public void addRegistrarListener(CallbackRegistration registration) {
        // Stored against DiscoveryService, the type serviceLost passes to invokeCallbacks, so
        // these listeners receive those callbacks.
        callbacks.addCallbackConnection(registration, new DiscoveryService.DiscoveryClient.DiscoveryClientFactory(), DiscoveryService.class);
    }

    @Override
    public void removeRegistrarListener(CallbackRegistration registration) {
        callbacks.removeCallbackConnection(registration);
    }

    @Override
    public List<ServiceDescription> getFilteredServices(ServiceRequest request) throws TException {
        List<ServiceDescription> matching = new ArrayList<ServiceDescription>();
        // A null request device means the local device. A null serviceName keeps every service;
        // otherwise only an exact serviceId match is kept.
        for (ServiceDescription service : getServicesByDevice(request.device)) {
            if (request.serviceName == null || request.serviceName.equals(service.serviceId)) {
                matching.add(service);
            }
        }
        return matching;
    }

    @Override
    public List<ServiceDescription> getServicesByDevice(Device device) {
        List<ServiceDescription> services = deviceStore.getServices(device == null ? ServiceUtils.getLocalDeviceId() : device.uuid);
        // An unknown uuid gives an immutable empty list, not null.
        return services == null ? Collections.<ServiceDescription>emptyList() : services;
    }

    @Override
    public List<Device> getKnownDevices(ServiceRequest request) {
        return deviceStore.getDevices();
    }

    @Override
    public DeviceInfo getConnectionInfo(String uuid) throws TException {
        DeviceInfo info = new DeviceInfo();
        info.source = ServiceUtils.getLocalDevice(true);
        // Throws for an unknown remote uuid, through getDevice.
        info.destination = getDevice(uuid);
        return info;
    }

    @Override
    public DeviceInfo getConnectionInfo2(String uuid) throws TException {
        return getConnectionInfo(uuid);
    }

    /** Forgets the devices no explorer sees any more. */
    @Override
    public void clearDiscoveredCache() {
        synchronized (deviceStore) {
            // Iterates a copy of the entries while holding the table's lock, so its synchronized
            // methods wait until the sweep ends.
            for (Map.Entry<String, DeviceEntry> entry : new ArrayList<Map.Entry<String, DeviceEntry>>(deviceStore.entries.entrySet())) {
                // The local device's entry is kept even with no explorers, because it holds this
                // process's registered services.
                if (entry.getValue().explorers.isEmpty() && !ServiceUtils.isLocalDevice(entry.getValue().device)) {
                    deviceStore.entries.remove(entry.getKey());
                }
            }
        }
    }

    /** The app id services of this process run under: the package name. */
    @Override
    public String getAppId(String sid) throws TException {
        // The same package name is returned whatever the service id.
        return PlatformManager.getInstance().getPackageName();
    }

    @Override
    public void whisperlinkConsumerInit(String id) {
        Logger.debug("RegistrarService", "consumer " + id + " initialized", null);
    }
}
