// Stand-in for the com.pelvilia TV-control library (not served by Maven): one TV found on the
// network, with its address, names, the services it offers and the listeners of its connection.
package com.pelvilia.device;

import com.pelvilia.service.DeviceService;
import com.pelvilia.service.capability.KeyControl;
import com.pelvilia.service.capability.Launcher;
import com.pelvilia.service.capability.MediaControl;
import com.pelvilia.service.capability.MouseControl;
import com.pelvilia.service.capability.PowerControl;
import com.pelvilia.service.capability.TVControl;
import com.pelvilia.service.capability.TextInputControl;
import com.pelvilia.service.capability.VolumeControl;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final List<DeviceService> services = new CopyOnWriteArrayList<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    /** Passes each service's connection news on to the app's listeners (all on the main thread). */
    private final DeviceService.DeviceServiceListener serviceListener = new DeviceService.DeviceServiceListener() {
        @Override
        public void onConnectionSuccess(DeviceService service) {
            for (DeviceService other : services) {
                if (!other.isConnected()) {
                    return;
                }
            }
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceReady(ConnectableDevice.this);
            }
        }

        @Override
        public void onConnectionFailure(DeviceService service, ServiceCommandError error) {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onConnectionFailed(ConnectableDevice.this, error);
            }
        }

        @Override
        public void onPairingRequired(DeviceService service, DeviceService.PairingType pairingType) {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onPairingRequired(ConnectableDevice.this, service, pairingType);
            }
        }

        @Override
        public void onDisconnect(DeviceService service) {
            for (ConnectableDeviceListener listener : listeners) {
                listener.onDeviceDisconnected(ConnectableDevice.this);
            }
        }
    };

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName) {
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public void addService(DeviceService service) {
        service.setListener(serviceListener);
        services.add(service);
    }

    public void removeService(DeviceService service) {
        services.remove(service);
    }

    public List<DeviceService> getServices() {
        return services;
    }

    /** The service of that name (e.g. "Roku"), or null. */
    public DeviceService getServiceByName(String serviceName) {
        for (DeviceService service : services) {
            if (service.getServiceName().equals(serviceName)) {
                return service;
            }
        }
        return null;
    }

    /**
     * The names of all the device's services, joined by ", ". The app reads it before connecting
     * (to sort discovered TVs), so it does not wait for a connection.
     */
    public String getConnectedServiceNames() {
        List<String> names = new ArrayList<>();
        for (DeviceService service : services) {
            names.add(service.getServiceName());
        }
        return String.join(", ", names);
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnectable() {
        for (DeviceService service : services) {
            if (service.isConnectable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        for (DeviceService service : services) {
            if (service.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** Connects every service; onDeviceReady once all are connected, onConnectionFailed for a service that fails. */
    public void connect() {
        for (DeviceService service : services) {
            service.connect();
        }
    }

    public void disconnect() {
        for (DeviceService service : services) {
            service.disconnect();
        }
    }

    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : services) {
            service.sendPairingKey(pairingKey);
        }
    }

    public boolean hasCapability(String capability) {
        for (DeviceService service : services) {
            if (service.hasCapability(capability)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCapabilities(String... capabilities) {
        for (String capability : capabilities) {
            if (!hasCapability(capability)) {
                return false;
            }
        }
        return true;
    }

    public KeyControl getKeyControl() {
        return getControl(KeyControl.class);
    }

    public PowerControl getPowerControl() {
        return getControl(PowerControl.class);
    }

    public VolumeControl getVolumeControl() {
        return getControl(VolumeControl.class);
    }

    public MediaControl getMediaControl() {
        return getControl(MediaControl.class);
    }

    public TVControl getTVControl() {
        return getControl(TVControl.class);
    }

    public MouseControl getMouseControl() {
        return getControl(MouseControl.class);
    }

    public TextInputControl getTextInputControl() {
        return getControl(TextInputControl.class);
    }

    public Launcher getLauncher() {
        return getControl(Launcher.class);
    }

    /**
     * The first service that offers this control, or null. Connected or not, as hasCapability: a command sent to a
     * service that cannot reach its TV reports onError.
     */
    private <T> T getControl(Class<T> controlClass) {
        for (DeviceService service : services) {
            if (controlClass.isInstance(service)) {
                return controlClass.cast(service);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return friendlyName + " (" + ipAddress + ") " + getConnectedServiceNames();
    }
}
