// Stand-in for the com.pelvilia TV-control library (not served by Maven): the single discovery of
// TVs on the local network, with its listeners and the devices found, keyed by IP address. Its
// providers report services; the services of one address make one ConnectableDevice.
package com.pelvilia.discovery;

import android.content.Context;

import com.pelvilia.DefaultPlatform;
import com.pelvilia.core.Util;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.DeviceService;
import com.pelvilia.service.ServiceDescription;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    /** Whether services may ask the TV to pair (ON) or must connect without pairing (OFF). */
    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    /** Provider class name to the provider. */
    private final Map<String, DiscoveryProvider> providers = new HashMap<>();
    /** Service name (e.g. "Roku") to the service class made for each service found. */
    private final Map<String, Class<? extends DeviceService>> serviceClasses = new HashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;

    /** Takes the providers' news (from their threads) to the main thread. */
    private final DiscoveryProviderListener providerListener = new DiscoveryProviderListener() {
        @Override
        public void onServiceAdded(DiscoveryProvider provider, ServiceDescription description) {
            Util.runOnUI(() -> serviceAdded(description));
        }

        @Override
        public void onServiceRemoved(DiscoveryProvider provider, ServiceDescription description) {
            Util.runOnUI(() -> serviceRemoved(description));
        }

        @Override
        public void onServiceDiscoveryFailed(DiscoveryProvider provider, ServiceCommandError error) {
            Util.runOnUI(() -> {
                for (DiscoveryManagerListener listener : listeners) {
                    listener.onDiscoveryFailed(DiscoveryManager.this, error);
                }
            });
        }
    };

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    /** Makes the single instance on the first call; later calls keep it. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager(context);
        }
    }

    /** The app's context given to init (services keep their settings in its preferences). */
    public Context getContext() {
        return context;
    }

    /** Null until init has run. */
    public static synchronized DiscoveryManager getInstance() {
        return instance;
    }

    /**
     * Registers each service of DefaultPlatform with its discovery provider (one provider per provider class). A
     * service or provider class that is not written (yet) is left out.
     */
    public void registerDefaultDeviceTypes() {
        for (Map.Entry<String, String> entry : DefaultPlatform.getDeviceServiceMap().entrySet()) {
            try {
                Class<? extends DeviceService> serviceClass =
                        Class.forName(entry.getKey()).asSubclass(DeviceService.class);
                Class<?> providerClass = Class.forName(entry.getValue());
                DiscoveryFilter filter = (DiscoveryFilter) serviceClass.getMethod("discoveryFilter").invoke(null);
                DiscoveryProvider provider = providers.get(entry.getValue());
                if (provider == null) {
                    provider = (DiscoveryProvider) providerClass.getConstructor().newInstance();
                    provider.setListener(providerListener);
                    providers.put(entry.getValue(), provider);
                }
                provider.addDeviceFilter(filter);
                serviceClasses.put(filter.serviceId, serviceClass);
            } catch (ReflectiveOperationException e) {
                // not written yet
            }
        }
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    /** The listener hears of each device found so far at once (onDeviceAdded), and of later ones as they come. */
    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
        for (ConnectableDevice device : devices.values()) {
            listener.onDeviceAdded(this, device);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (DiscoveryProvider provider : providers.values()) {
            provider.start();
        }
    }

    public void stop() {
        for (DiscoveryProvider provider : providers.values()) {
            provider.stop();
        }
    }

    /**
     * Stops discovery and forgets its listeners, the devices found and the registered types
     * (registerDefaultDeviceTypes again before the next start).
     */
    public void onDestroy() {
        stop();
        providers.clear();
        serviceClasses.clear();
        listeners.clear();
        devices.clear();
    }

    /**
     * A new address makes a device (onDeviceAdded); a new service of a known one joins it (onDeviceUpdated). An LG TV
     * answers both the webOS and the DLNA search; the app names a device by one service and drops DLNA devices of LG,
     * so such a TV is "webOS TV" alone: its DLNA answer is not kept, and a webOS service found after it takes its place
     * (reported as added, since the app dropped the DLNA device).
     */
    private void serviceAdded(ServiceDescription description) {
        Class<? extends DeviceService> serviceClass = serviceClasses.get(description.serviceId);
        if (serviceClass == null) {
            return; // forgotten by onDestroy
        }
        ConnectableDevice device = devices.get(description.ipAddress);
        boolean added = device == null;
        if (added) {
            device = new ConnectableDevice(description.ipAddress, description.friendlyName, description.modelName);
        } else if (device.getServiceByName(description.serviceId) != null
                || description.serviceId.equals("DLNA") && device.getServiceByName("webOS TV") != null) {
            return;
        } else if (description.serviceId.equals("webOS TV") && device.getServiceByName("DLNA") != null) {
            device.removeService(device.getServiceByName("DLNA"));
            added = true;
        }
        try {
            device.addService(serviceClass.getConstructor(ServiceDescription.class).newInstance(description));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        devices.put(description.ipAddress, device);
        for (DiscoveryManagerListener listener : listeners) {
            if (added) {
                listener.onDeviceAdded(this, device);
            } else {
                listener.onDeviceUpdated(this, device);
            }
        }
    }

    /** A device whose last service is gone is removed (onDeviceRemoved); else onDeviceUpdated. */
    private void serviceRemoved(ServiceDescription description) {
        ConnectableDevice device = devices.get(description.ipAddress);
        if (device == null) {
            return; // forgotten by onDestroy
        }
        device.removeService(device.getServiceByName(description.serviceId));
        boolean removed = device.getServices().isEmpty();
        if (removed) {
            devices.remove(description.ipAddress);
        }
        for (DiscoveryManagerListener listener : listeners) {
            if (removed) {
                listener.onDeviceRemoved(this, device);
            } else {
                listener.onDeviceUpdated(this, device);
            }
        }
    }
}
