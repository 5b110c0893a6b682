package exchange;

import app.discovery.Device;
import app.discovery.DeviceServiceClient;
import app.discovery.DeviceServices;
import app.discovery.DeviceService;
import app.registrar.DeviceTable;
import app.registrar.DiscoveryExplorer;
import app.registrar.DiscoveryManager;
import connection.Logger;
import connection.ServiceConnection2;
import connection.ServiceUtils;

/**
 * Asks a found device's device-manager service for its services: exchangeServices sends the local
 * device's services along, the fallback only asks.
 */
public class ServiceExchanger {
    public static DeviceServices exchangeServices(Device device, String serviceId, DeviceTable devices,
                                                  DiscoveryManager manager, DiscoveryExplorer explorer, boolean fallback) {
        // One connection per call to the default service; the finally block closes it on every
        // path.
        ServiceConnection2<DeviceService, DeviceServiceClient> connection =
                new ServiceConnection2<DeviceService, DeviceServiceClient>(device, ServiceUtils.getDefaultService(), new DeviceServiceClient.Factory(), null);
        try {
            DeviceService client = connection.connect();
            // Ask-only path: the local device's own services are not sent.
            if (fallback) {
                return client.getDeviceServices();
            }
            DeviceServices local = new DeviceServices();
            // The offer carries the local device and its registered services so the peer learns
            // them in the same call.
            local.device = ServiceUtils.getLocalDevice(true);
            local.services = manager.registrar.getLocalRegisteredServices();
            return client.exchangeDeviceServices(local, explorer.getExplorerId());
        } catch (Exception e) {
            Logger.warn("ServiceExchanger", "Service exchange with " + ServiceUtils.describe(device) + " failed", e);
            return null;
        } finally {
            // Runs after the return value is computed, so the client is used up before the close.
            connection.close();
        }
    }

    public static DeviceServices exchangeServicesFallback(Device device, DiscoveryManager manager, String explorerType,
                                                          DiscoveryExplorer explorer, DeviceTable devices) {
        return exchangeServices(device, null, devices, manager, explorer, true);
    }

    /** The services a found device offers, asked of its device manager (the mDNS explorer's form). */
    public static DeviceServices exchangeServices(Device device, app.registrar.Discoverer discoverer, String explorerType,
                                                  DiscoveryExplorer explorer, DeviceTable devices) {
        // The cast sits outside the try, so a discoverer that is not a DiscoveryManager throws
        // ClassCastException to the caller.
        return exchangeServices(device, null, devices, (DiscoveryManager) discoverer, explorer, false);
    }

    /**
     * The services published for a snapshot hash, with the device attached; null when the hash is
     * unknown (then the caller exchanges over the network).
     */
    public static DeviceServices servicesForHash(Device device, String hash, DeviceTable devices, app.registrar.Discoverer discoverer,
                                                 DiscoveryExplorer explorer, boolean verify) {
        // Linear scan that computes a snapshot for every published list; the first list whose
        // snapshot equals the hash wins.
        for (java.util.List<app.discovery.ServiceDescription> published : DeviceTable.published.values()) {
            if (DeviceTable.toSnapshot(published).equals(hash)) {
                DeviceServices found = new DeviceServices();
                found.device = device;
                // A new list, so changes to it leave the published entry unchanged.
                found.services = new java.util.ArrayList<app.discovery.ServiceDescription>(published);
                return found;
            }
        }
        return null;
    }

    /** The explorer stops: every device it found is lost to it. */
    public static void removeServices(DiscoveryExplorer explorer, app.registrar.Discoverer discoverer, app.discovery.ServiceRegistrar registrar) {
        // Throws ClassCastException unless the discoverer is a DiscoveryManager.
        DiscoveryManager manager = (DiscoveryManager) discoverer;
        for (Device device : manager.devices.getDevices()) {
            manager.deviceLost(explorer, device);
        }
    }
}
