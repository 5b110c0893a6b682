package app.registrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.discovery.DeviceServices;
import app.discovery.ServiceDescription;

/**
 * The service records exchanged with remote devices, by device uuid: each record holds the
 * device's services, by service id. New records are passed on to the endpoint discovery service.
 */
public class DiscoveryRecordHolder {
    public final EndpointDiscoveryService endpointService;
    public final Object lock = new Object();
    /**
     * A plain HashMap; every access goes through lock.
     */
    public final Map<String, Record> cache = new HashMap<String, Record>();
    public String lastFingerprint;

    public DiscoveryRecordHolder(EndpointDiscoveryService endpointService) {
        this.endpointService = endpointService;
    }

    public List<Record> snapshot() {
        synchronized (lock) {
            // Returns a copy, so callers iterate outside the lock.
            return new ArrayList<Record>(cache.values());
        }
    }

    /** The records of the devices that offer the service. */
    public List<DeviceServices> lookup(String serviceId) {
        List<DeviceServices> found = new ArrayList<DeviceServices>();
        synchronized (lock) {
            for (Record record : cache.values()) {
                // Matches by service id only.
                if (record.channelDescriptions.containsKey(serviceId)) {
                    found.add(record.deviceServices);
                }
            }
        }
        return found;
    }

    public void addRecord(Transport transport, DeviceServices deviceServices) {
        Record record = new Record(deviceServices);
        synchronized (lock) {
            // One record per device uuid. A new record replaces the old one without merging
            // services.
            cache.put(deviceServices.device.uuid, record);
        }
        // The update goes out after the lock is released, and only when an endpoint service was
        // given.
        if (endpointService != null) {
            endpointService.handleServicesUpdate(Collections.singletonList(record));
        }
    }

    public static class Record {
        public final DeviceServices deviceServices;
        public final Map<String, ServiceDescription> channelDescriptions = new HashMap<String, ServiceDescription>();
        /**
         * A new record starts out visible.
         */
        public boolean visible = true;

        public Record(DeviceServices deviceServices) {
            this.deviceServices = deviceServices;
            // Null services leave the map empty. For duplicate service ids the last one is kept.
            if (deviceServices.services != null) {
                for (ServiceDescription service : deviceServices.services) {
                    channelDescriptions.put(service.serviceId, service);
                }
            }
        }

        public Map<String, ServiceDescription> getChannelDescriptions() {
            return channelDescriptions;
        }

        /** Channels on which the record's services are not offered: none. */
        public List<String> getExclusions() {
            return Collections.emptyList();
        }
    }

    /**
     * Services an explorer exchanged with a found device: the device is found by that explorer,
     * each service is added (the registrar's callbacks hear of it) and the record is kept.
     */
    public void deviceServicesFound(DiscoveryExplorer explorer, DeviceServices deviceServices) {
        // Needs endpointService; only addRecord tolerates it being null.
        DiscoveryManager manager = endpointService.registrar.discoveryManager;
        // The device is reported found before any of its services, and the record is stored last.
        manager.deviceFound(explorer, deviceServices.device);
        if (deviceServices.services != null) {
            for (ServiceDescription service : deviceServices.services) {
                manager.serviceAdded(explorer, service, deviceServices.device);
            }
        }
        addRecord(null, deviceServices);
    }
}
