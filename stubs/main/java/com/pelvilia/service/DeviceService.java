// Stand-in for the com.pelvilia TV-control library (not served by Maven): one way of talking to a TV
// (webOS TV, DLNA, Roku, Chromecast, ...). A service offers its controls by implementing the
// capability interfaces (KeyControl, VolumeControl, ...).
package com.pelvilia.service;

public abstract class DeviceService {
    /** How the TV asks the user to confirm a new connection. */
    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    /** The name the app compares, e.g. "webOS TV", "DLNA", "Roku", "Chromecast". */
    public abstract String getServiceName();

    /** Whether the service offers a capability such as "KeyControl.Up". */
    public abstract boolean hasCapability(String capability);

    public abstract boolean isConnectable();

    public abstract boolean isConnected();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void sendPairingKey(String pairingKey);
}
