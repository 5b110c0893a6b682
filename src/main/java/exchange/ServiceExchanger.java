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
        ServiceConnection2<DeviceService, DeviceServiceClient> connection =
                new ServiceConnection2<DeviceService, DeviceServiceClient>(device, ServiceUtils.getDefaultService(), new DeviceServiceClient.Factory(), null);
        try {
            DeviceService client = connection.connect();
            if (fallback) {
                return client.getDeviceServices();
            }
            DeviceServices local = new DeviceServices();
            local.device = ServiceUtils.getLocalDevice(true);
            local.services = manager.registrar.getLocalRegisteredServices();
            return client.exchangeDeviceServices(local, explorer.getExplorerId());
        } catch (Exception e) {
            Logger.warn("ServiceExchanger", "Service exchange with " + ServiceUtils.describe(device) + " failed", e);
            return null;
        } finally {
            connection.close();
        }
    }

    public static DeviceServices exchangeServicesFallback(Device device, DiscoveryManager manager, String explorerType,
                                                          DiscoveryExplorer explorer, DeviceTable devices) {
        return exchangeServices(device, null, devices, manager, explorer, true);
    }
}
