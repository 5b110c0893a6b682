// Stand-in for the com.pelvilia TV-control library (not served by Maven): one way of talking to a TV
// (webOS TV, DLNA, Roku, Chromecast, ...). A service offers its controls by implementing the
// capability interfaces (KeyControl, VolumeControl, ...). Each subclass has a constructor taking its
// ServiceDescription and a static discoveryFilter() (DiscoveryManager calls both by reflection).
package com.pelvilia.service;

import com.pelvilia.core.Util;
import com.pelvilia.service.capability.listeners.ResponseListener;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.List;

public abstract class DeviceService {
    /** How the TV asks the user to confirm a new connection. */
    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    /** What a service tells its device about its connection, on the main thread. */
    public interface DeviceServiceListener {
        void onConnectionSuccess(DeviceService service);

        void onConnectionFailure(DeviceService service, ServiceCommandError error);

        void onPairingRequired(DeviceService service, PairingType pairingType);

        void onDisconnect(DeviceService service);
    }

    protected final ServiceDescription serviceDescription;
    private final List<String> capabilities;
    protected DeviceServiceListener listener;
    protected boolean connected;

    protected DeviceService(ServiceDescription serviceDescription, List<String> capabilities) {
        this.serviceDescription = serviceDescription;
        this.capabilities = capabilities;
    }

    public void setListener(DeviceServiceListener listener) {
        this.listener = listener;
    }

    /** The name the app compares, e.g. "webOS TV", "DLNA", "Roku", "Chromecast". */
    public String getServiceName() {
        return serviceDescription.serviceId;
    }

    /** Whether the service offers a capability such as "KeyControl.Up". */
    public boolean hasCapability(String capability) {
        return capabilities.contains(capability);
    }

    /** Every service is used after connect(). */
    public boolean isConnectable() {
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Reaches the TV, then tells the listener (reportConnected or reportConnectionFailure). */
    public abstract void connect();

    public void disconnect() {
        connected = false;
        Util.runOnUI(() -> listener.onDisconnect(this));
    }

    /** Services that never ask for pairing ignore a key. */
    public void sendPairingKey(String pairingKey) {
    }

    /** On the main thread. */
    protected void reportConnected() {
        connected = true;
        listener.onConnectionSuccess(this);
    }

    /** On the main thread. */
    protected void reportConnectionFailure(ServiceCommandError error) {
        connected = false;
        listener.onConnectionFailure(this, error);
    }

    /** Answers a command this service cannot send on its TV. */
    protected void notSupported(ResponseListener<?> responseListener) {
        Util.postError(responseListener, new ServiceCommandError(getServiceName() + " does not support this command"));
    }
}
