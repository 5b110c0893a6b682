/*
 * Static helpers around devices, services and connections. Local-device queries read the device
 * held by the platform of PlatformManager, cast to GenericAndroidPlatform. Registrar lookups open
 * a connection with getRegistrarConnection, ask one question and close it in a finally block.
 * testChannel probes a remote device's route on an external channel. The rest are bit tests on
 * access levels and flags, description strings and fixed service descriptions.
 */
package connection;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import app.discovery.AccessLevel;
import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceFlag;
import app.discovery.DiscoveryServiceClient;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import app.discovery.ServiceRequest;
import app.server.Processor;
import app.server.WpServer;
import platform.GenericAndroidPlatform;
import platform.PlatformManager;
import server.ServerPlugin;
import transport.ChannelConfig;
import transport.TransportChannel;
import transport.TransportFactory;

/** Device, service and connection helpers of the device-service framework. */
public class ServiceUtils {
    /** Service id of the registrar, an in-process service (reached through the "cache" channel). */
    public static final String REGISTRAR_SID = "amzn.reg";

    /** A service whose access level includes LOCAL is reached in-process. */
    public static boolean isLocal(int accessLevel) {
        // Any level with the LOCAL bit set counts, even when other bits are set too.
        return (accessLevel & AccessLevel.LOCAL.getValue()) != 0;
    }

    public static boolean isSecure(int security) {
        // Any nonzero value counts as secure.
        return security != 0;
    }

    public static boolean isBridgeService(ServiceDescription description) {
        return TransportFactory.Holder.INSTANCE.requiresSecure(description);
    }

    public static boolean isDirectConnection(int flags) {
        return (flags & DeviceFlag.ALLOW_DIRECT_APP_CONNECTION.getValue()) != 0;
    }

    public static boolean isCallbackService(ServiceDescription description) {
        // A null serviceId is never a callback service.
        return description.serviceId != null && description.serviceId.startsWith("cb_");
    }

    /** Protocols WhisperLinkTransport can speak. */
    public static boolean isSupportedProtocol(String protocol) {
        // Exact, case-sensitive match; null gives false.
        return "binary".equals(protocol) || "compact".equals(protocol);
    }

    public static Device getLocalDevice(boolean withRoutes) {
        // The cast requires the platform to be a GenericAndroidPlatform; any other type throws
        // ClassCastException.
        Device device = new Device(((GenericAndroidPlatform) PlatformManager.getInstance().platform).device);
        if (!withRoutes) {
            device.routes = null;
        }
        return device;
    }

    public static String getLocalDeviceId() {
        return ((GenericAndroidPlatform) PlatformManager.getInstance().platform).device.uuid;
    }

    public static boolean isLocalDevice(Device device) {
        // A null device is never local; only the uuid is compared.
        return device != null && getLocalDeviceId().equals(device.uuid);
    }

    /** Devices the reachability checks skip: the local one. */
    public static boolean isIgnored(Device device) {
        return isLocalDevice(device);
    }

    public static String getDeviceMetadata(Device device) {
        return device.friendlyName;
    }

    public static String describe(Device device) {
        // A device with friendlyName "TV" and uuid "abc" gives "TV(abc)".
        return device == null ? "null" : device.friendlyName + "(" + device.uuid + ")";
    }

    public static String describe(CallbackRegistration callback) {
        // A callback with no callbackService prints null as its service id, followed by "@" and
        // the device description.
        return callback == null ? "null"
                : (callback.callbackService == null ? null : callback.callbackService.serviceId) + "@" + describe(callback.device);
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static String sanitize(String value, String name) {
        // Only trims surrounding whitespace; null stays null.
        return value == null ? null : value.trim();
    }

    /** The description of the local device-manager service. */
    public static ServiceDescription getDefaultService() {
        // Open at level ALL, so canAccessService grants it to every caller.
        return new ServiceDescription("amzn.dmgr", "Device Manager", AccessLevel.ALL.getValue(), 0, 0, (short) 1);
    }

    /** The access a device's connections get: the local device LOCAL, others ALL. */
    public static int getAccessLevel(Device device) {
        // A null device is not local, so it gets ALL as well.
        return isLocalDevice(device) ? AccessLevel.LOCAL.getValue() : AccessLevel.ALL.getValue();
    }

    public static boolean canAccessService(ServiceDescription service, int accessLevel) {
        // A service at exactly ALL is open to all; otherwise the caller's level must share at
        // least one bit with the service's.
        return service.accessLevel == AccessLevel.ALL.getValue() || (service.accessLevel & accessLevel) != 0;
    }

    /** 1337 when the two devices share an account hint, 0 otherwise. */
    public static int getTransportCode(Device device, Device localDevice) {
        // Needs a non-null hint on the remote device; if the local hint is null, equals fails and
        // the result is 0.
        return device.accountHint != null && device.accountHint.equals(localDevice.accountHint) ? 1337 : 0;
    }

    /** A connection to the registrar, already connected over the in-process channel. */
    public static ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> getRegistrarConnection() throws TException {
        // Only the serviceId is set. The connection is connected before it is returned, so callers
        // get an open connection and must close it.
        ServiceDescription registrar = new ServiceDescription();
        registrar.serviceId = REGISTRAR_SID;
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> connection =
                new ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient>(registrar, new DiscoveryServiceClient.Factory());
        connection.connect();
        return connection;
    }

    /** The registrar's description of the named service on the request's device, or null. */
    public static ServiceDescription lookupService(ServiceRequest request) {
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> connection = null;
        try {
            connection = getRegistrarConnection();
            for (ServiceDescription description : connection.getClient().getServicesByDevice(request.device)) {
                // The first description whose serviceId matches exactly wins.
                if (description.serviceId.equals(request.serviceName)) {
                    return description;
                }
            }
        } catch (TException e) {
            // A failure is logged and then ends in the same null as no match.
            Logger.warn("ServiceUtils", "Service lookup failed: " + request.serviceName, e);
        } finally {
            // Runs on every path, including the early return; connection is still null when
            // getRegistrarConnection itself threw.
            if (connection != null) {
                connection.close();
            }
        }
        return null;
    }

    public static Device findDevice(String uuid) {
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> connection = null;
        try {
            connection = getRegistrarConnection();
            return connection.getClient().getDevice(uuid);
        } catch (TException e) {
            // Thrift failures give null without logging.
            return null;
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    /** Whether the device answers on the channel: a connection to its route opens within timeout ms. */
    public static boolean testChannel(Device device, String channel, int timeout) {
        TransportChannel external = PlatformManager.getInstance().getExternalChannel(channel);
        Route route = device.routes == null ? null : device.routes.get(channel);
        // With no external channel of that name, or no route for it on the device, it answers
        // false without trying.
        if (external == null || route == null) {
            return false;
        }
        ChannelConfig.Builder builder = new ChannelConfig.Builder();
        builder.route = route;
        // The same timeout bounds both connecting and reading.
        builder.connectTimeout = timeout;
        builder.readTimeout = timeout;
        TTransport transport = null;
        try {
            transport = external.createInput(builder.build());
            // Opening the transport is the whole test; nothing is sent.
            transport.open();
            return true;
        } catch (Exception e) {
            Logger.debug("ServiceUtils", "Channel " + channel + " of " + describe(device) + " does not answer", e);
            return false;
        } finally {
            if (transport != null) {
                // Closed after success and failure alike.
                transport.close();
            }
        }
    }

    public static Device getLocalDevice() {
        return getLocalDevice(true);
    }

    public static Device getDevice(boolean withRoutes) {
        return getLocalDevice(withRoutes);
    }

    public static String getLocalUuid() {
        return getLocalDeviceId();
    }

    /** The local device-manager service as mDNS advertises it: named after the local device. */
    public static ServiceDescription getLocalDescription() {
        ServiceDescription description = getDefaultService();
        // Routes are dropped by getLocalDevice(false); only the friendly name is taken from it.
        description.friendlyName = getLocalDevice(false).friendlyName;
        return description;
    }

    /** The device's Amazon device type ("ad" of its mDNS record), or null. */
    public static String getAddress(Device device) {
        // Any null along exInfo, capabilities or values gives null instead of a
        // NullPointerException.
        return device.exInfo == null || device.exInfo.capabilities == null || device.exInfo.capabilities.values == null
                ? null : device.exInfo.capabilities.values.get("dev.amazon.device.type");
    }

    /** A server (not yet started) hosting the given callbacks, with at most maxThreads threads. */
    public static WpServer createCallbackServer(ServerPlugin[] callbacks, int maxThreads) {
        // The callbacks become the server's processor list. The server is returned unstarted, and
        // the caller starts it.
        WpServer.Config config = new WpServer.Config(new ArrayList<Processor>(Arrays.asList(callbacks)));
        config.maxThreads = maxThreads;
        config.name = "Callbacks";
        return new WpServer(config);
    }
}
