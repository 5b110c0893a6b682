package app.registrar;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.discovery.Device;
import app.discovery.ServiceDescription;

/**
 * The registrar's known devices by uuid (callers lock the table itself for compound changes). A
 * device that no explorer sees any more is kept, but is no longer listed.
 */
public class DeviceTable {
    /**
     * Concurrent map, so getEntry needs no lock. Compound changes synchronize on this table, as
     * its synchronized methods do.
     */
    public final Map<String, DeviceEntry> entries = new ConcurrentHashMap<String, DeviceEntry>();

    public DeviceEntry getEntry(String uuid) {
        return entries.get(uuid);
    }

    /** The entry's device, or null while no explorer sees it; routes are left out unless asked for. */
    public Device toDevice(Map.Entry<String, DeviceEntry> entry, boolean withRoutes) {
        DeviceEntry value = entry.getValue();
        // Hides entries no explorer sees, including ones created only by addService, such as the
        // local device's.
        if (value.explorers.isEmpty()) {
            return null;
        }
        // A new Device, so clearing routes leaves the entry's device untouched.
        Device device = new Device(value.device);
        if (!withRoutes) {
            device.routes = null;
        }
        return device;
    }

    public synchronized Device getDevice(String uuid, boolean withRoutes) throws TException {
        DeviceEntry entry = entries.get(uuid);
        if (entry == null) {
            // An unknown uuid throws, while a known but unseen device returns null.
            throw new TException("Unknown device " + uuid);
        }
        return toDevice(new java.util.AbstractMap.SimpleEntry<String, DeviceEntry>(uuid, entry), withRoutes);
    }

    public synchronized List<Device> getDevices() {
        List<Device> devices = new ArrayList<Device>();
        for (Map.Entry<String, DeviceEntry> entry : entries.entrySet()) {
            Device device = toDevice(entry, true);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    public synchronized void addService(ServiceDescription service, Device device) {
        DeviceEntry entry = entries.get(device.uuid);
        if (entry == null) {
            // The first service of an unknown device creates an entry with no explorers. A service
            // with the same id replaces the earlier one.
            entries.put(device.uuid, entry = new DeviceEntry(device, null));
        }
        entry.services.put(service.serviceId, service);
    }

    public synchronized boolean removeService(String uuid, String sid) {
        DeviceEntry entry = entries.get(uuid);
        // False when either the device or the service is unknown.
        return entry != null && entry.services.remove(sid) != null;
    }

    public synchronized List<ServiceDescription> getServices(String uuid) {
        DeviceEntry entry = entries.get(uuid);
        // Null means an unknown device, and an empty list means a known device with no services.
        // The list is a copy.
        return entry == null ? null : new ArrayList<ServiceDescription>(entry.services.values());
    }

    public synchronized ServiceDescription get(String uuid, String sid) {
        DeviceEntry entry = entries.get(uuid);
        return entry == null ? null : entry.services.get(sid);
    }

    public synchronized void remove(String uuid, String sid) {
        removeService(uuid, sid);
    }

    /** Services in a fixed order (by service id), so equal lists compare equal. */
    public static final java.util.Comparator<ServiceDescription> COMPARATOR = new java.util.Comparator<ServiceDescription>() {
        @Override
        public int compare(ServiceDescription a, ServiceDescription b) {
            // String.valueOf makes a null id compare as the text "null" instead of throwing.
            return String.valueOf(a.serviceId).compareTo(String.valueOf(b.serviceId));
        }
    };

    /** The services each local device last published with its mDNS record, by uuid. */
    public static final Map<String, List<ServiceDescription>> published = new ConcurrentHashMap<String, List<ServiceDescription>>();

    /** The device, or null when unknown or no explorer sees it. */
    public synchronized Device findDevice(String uuid, boolean withRoutes) {
        DeviceEntry entry = entries.get(uuid);
        return entry == null ? null : toDevice(new java.util.AbstractMap.SimpleEntry<String, DeviceEntry>(uuid, entry), withRoutes);
    }

    /** The services registered on the local device (what its mDNS record stands for). */
    public List<ServiceDescription> getDescriptions() {
        // Needs PlatformCoreManager's instance to be set.
        return app.platform.service.PlatformCoreManager.getInstance().getRegistrar().getLocalRegisteredServices();
    }

    /** A short hash of the services' ids and versions, in COMPARATOR order. */
    public static String toSnapshot(List<ServiceDescription> descriptions) {
        // Sorts a copy, so the caller's list keeps its order.
        List<ServiceDescription> sorted = new ArrayList<ServiceDescription>(descriptions);
        java.util.Collections.sort(sorted, COMPARATOR);
        StringBuilder text = new StringBuilder();
        for (ServiceDescription description : sorted) {
            // Services "b" version 2 and "a" version 1 give "a/1;b/2;" in either input order.
            text.append(description.serviceId).append('/').append(description.version).append(';');
        }
        // substring throws if computeId returns fewer than 8 characters.
        return connection.ServiceIdentifiers.computeId(text.toString()).substring(0, 8);
    }

    public static void publish(String uuid, List<ServiceDescription> descriptions) {
        // Stores a copy of the list, so later changes to the caller's list are not seen.
        published.put(uuid, new ArrayList<ServiceDescription>(descriptions));
    }
}
