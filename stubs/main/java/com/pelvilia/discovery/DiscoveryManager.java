// Stand-in for the com.pelvilia TV-control library (not served by Maven): the single discovery of
// TVs on the local network, with its listeners and the devices found, keyed by IP address.
package com.pelvilia.discovery;

import android.content.Context;

import com.pelvilia.DefaultPlatform;
import com.pelvilia.device.ConnectableDevice;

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
    /** Service class name to the class name of the discovery provider that finds it. */
    private final Map<String, String> deviceClasses = new HashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    /** Makes the single instance on the first call; later calls keep it. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager(context);
        }
    }

    /** Null until init has run. */
    public static synchronized DiscoveryManager getInstance() {
        return instance;
    }

    public void registerDefaultDeviceTypes() {
        deviceClasses.putAll(DefaultPlatform.getDeviceServiceMap());
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** Starts the discovery providers. None is written yet, so no device is found. */
    public void start() {
    }

    /** Stops the discovery providers. */
    public void stop() {
    }

    /** Stops discovery and forgets its listeners and the devices found. */
    public void onDestroy() {
        stop();
        listeners.clear();
        devices.clear();
    }
}
