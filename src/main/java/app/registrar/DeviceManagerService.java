/*
 * Serves the DeviceService RPC interface for the local device. It answers queries about the local
 * device and the platform's services, and passes discovery reports from peers on to a
 * DiscoveryManager through the explorer named by explorerId. exchangeDeviceServices checks its
 * input synchronously, gives the report to remoteServicesFound on a background task, and returns
 * the local device and services at once. remoteServicesFound and remoteServicesLost resolve the
 * explorer and call deviceFound and serviceAdded, or serviceLost. Lifecycle hooks and the
 * user-info methods do nothing, and getResponse wraps this object in a ServiceProviderAdapter.
 */
package app.registrar;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TException;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceService;
import app.discovery.DeviceServices;
import app.discovery.ServiceDescription;
import app.discovery.UserInfo;
import app.platform.service.BaseRegistrar;
import app.platform.service.PlatformCoreManager;
import connection.EventLog;
import connection.Logger;
import connection.ServiceUtils;
import rpc.ServiceProviderAdapter;
import text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerService extends BaseRegistrar
        implements DeviceService {

    /**
     * Reports are passed to this DiscoveryManager, and explorers are looked up by ID from it.
     */
    public final DiscoveryManager registry;

    public DeviceManagerService(DiscoveryManager registry) {
        Logger.debug("DeviceManagerService" , "DeviceManagerService instantiating", null);
        this.registry = registry;
    }

    @Override
    public Object getServiceObject() {
        return this;
    }

    @Override
    public ServiceDescription createEndpoint() {
        return ServiceUtils.getDefaultService();
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public Device getFullDeviceInfo() {
        return ServiceUtils.getLocalDevice(true);
    }

    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices deviceServices, final String explorerId)
            throws TException {
        // Null arguments are rejected here, synchronously, so the caller receives TException.
        if (deviceServices == null || deviceServices.device == null || deviceServices.services ==
                null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :"
                    + deviceServices);
        }

        /*
         * asynchronously notify the device manager service of the device being discovered
         */
        EventLog.execute("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures in this task are only logged, including a null explorerId, which
                    // remoteServicesFound rejects. The caller has already received its reply by
                    // then.
                    remoteServicesFound(deviceServices.device, deviceServices.services,explorerId);
                } catch (TException e) {
                    Logger.error("DeviceManagerService", "Exception when adding services from " +
                            "device :" + ServiceUtils.describe(deviceServices.device), e);
                }
            }
        });
        // return the services that are being advertised in return for the device
        return new DeviceServices(ServiceUtils.getLocalDevice(false),
                PlatformCoreManager.getInstance().getPlatform().getServices());
    }


    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        // The list holds zero or one service: the local service whose ID equals sid, or nothing
        // when sid is null, empty or unknown.
        List<ServiceDescription> services = new ArrayList<ServiceDescription>();
        ServiceDescription desc = getLocalService(sid);
        if (desc != null) {
            services.add(desc);
        }
        return new DeviceServices(ServiceUtils.getLocalDevice(true), services);
    }

    @Override
    public DeviceServices getDeviceServices() {
        return new DeviceServices(ServiceUtils.getLocalDevice(false),
                PlatformCoreManager.getInstance().getPlatform().getServices());
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean isDeviceOwner) {
        // Always returns null, and both listener methods below do nothing.
        return null;
    }

    @Override
    public void registerUserListener(CallbackRegistration callback,
                                     boolean isDeviceOwner) {
    }

    @Override
    public void deregisterUserListener(CallbackRegistration callback) {
        // not implemented.
    }

    @Override
    public TProcessor getResponse() {
        return new ServiceProviderAdapter(this);
    }
    /**
     * Remote services being discovered by the explorer
     * @param explorerId - The Id of the explorer
     */
    @Override
    public void remoteServicesFound(Device device, List<ServiceDescription> services, String explorerId)
            throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if(services.isEmpty()){
            Logger.info("DeviceManagerService", "Number of services advertised device :"
                    + ServiceUtils.describe(device) + " is empty", null);
        }

        // An unknown explorerId is logged and the whole report is dropped, without throwing.
        DiscoveryExplorer explorer = this.registry.getExplorer(explorerId);
        if (explorer != null) {
            // deviceFound runs before any serviceAdded call and also runs for an empty list, so
            // the device is recorded even when it has no services.
            this.registry.deviceFound(explorer, device);
            for (ServiceDescription service : services) {
                this.registry.serviceAdded(explorer, service, device);
            }
        }else {
            Logger.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could " +
                    "not be found", null);
        }
    }

    /**
     * Remote services lost by the explorer
     * @param explorerId - The Id of the explorer
     */
    @Override
    public void remoteServicesLost(Device device, List<ServiceDescription> services, String explorerId)
            throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if(services.isEmpty()){
            Logger.info("DeviceManagerService", "Number of services advertised device :"
                    + ServiceUtils.describe(device) + " is 0", null);
        }

        DiscoveryExplorer explorer = this.registry.getExplorer(explorerId);
        if (explorer != null) {
            // Only serviceLost is called for each service; the device itself is not reported as
            // lost here.
            for (ServiceDescription service : services) {
                this.registry.serviceLost(explorer, service, device);
            }
        }else {
            Logger.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could " +
                    "not be found", null);
        }
    }

    @Override
    public ServiceDescription getLocalService(String sid) {
        if (StringUtils.isNullOrEmpty(sid)) {
            return null;
        } else {
            List<ServiceDescription> localServices = PlatformCoreManager.getInstance().getPlatform
                    ().getServices();
            // A linear scan in which the first service with a matching serviceId wins if IDs
            // repeat.
            for (ServiceDescription desc : localServices) {
                if (sid.equals(desc.serviceId)) {
                    return desc;
                }
            }
            return null;
        }
    }

    @Override
    public CallbackRegistration getDataExporterFor(String serviceName) {
        Device device = ServiceUtils.getLocalDevice(false);
        DescriptionCache descriptionCache = DescriptionCache.getInstance();
        Logger.debug("RegistrarStore", "getDataExporterFor :" + serviceName + ": exporter :" +
                descriptionCache.descriptionsByName.get(serviceName), null);
        // Pairs the local device with the description stored under serviceName; the map is read
        // twice, once for the log and once for the result.
        return new CallbackRegistration(
                device,
                descriptionCache.descriptionsByName.get(serviceName));
    }
}
