package platform;

import android.content.Context;

import java.util.Map;

import app.discovery.Device;
import app.service.ServiceConfigParser;
import device.DeviceManager;
import host.GenericKey;
import network.NetworkMonitor;

/**
 * The Android platform AndroidPlatform.createPlatform() builds: context, local device, device
 * manager, network monitor, the app's declared services, and the platform services by type.
 */
public class GenericAndroidPlatform implements Platform<AndroidParams>, GenericKey {
    public Context context;
    public Map services;
    public Device device;
    public DeviceManager deviceManager;
    public NetworkMonitor networkMonitor;
    public ServiceConfigParser serviceConfig;
    /**
     * Set by initialize and cleared by shutdown, both holding this object's lock.
     */
    public boolean running;

    /** The app's declared services (manifest "whisperplay" XML). */
    public java.util.List<app.discovery.ServiceDescription> getServices() {
        // A new list is built on every call, so callers may change it; with no serviceConfig it is
        // empty, never null.
        java.util.List<app.discovery.ServiceDescription> list = new java.util.ArrayList<app.discovery.ServiceDescription>();
        if (serviceConfig != null) {
            for (app.registrar.DescribedEndpoint endpoint : serviceConfig.services) {
                list.add(endpoint.getDescription());
            }
        }
        return list;
    }

    /**
     * Synchronized with shutdown, so running only changes under the platform's lock.
     */
    public synchronized void initialize() {
        running = true;
    }

    public synchronized void shutdown() {
        running = false;
    }

    /** Worker the mDNS consumer runs its discovery jobs on. */
    public class HttpTask extends connection.HttpTask {
        public HttpTask() {
            super("mdns");
        }
    }
}
