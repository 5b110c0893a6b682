package device;

import android.content.Context;

import api.DeviceKey;
import app.discovery.Device;
import config.DeviceCache;

/** Holds the local device for the platform; store caches it in the app's preferences. */
public class DeviceManager implements DeviceKey, DeviceAccess, DeviceEvents {
    public final Device device;
    public final Object store;

    public DeviceManager(Context context, Device device) {
        this.device = device;
        // store is typed Object, so callers must cast it to DeviceCache before using it.
        this.store = new DeviceCache(context, device);
    }
}
