package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.discovery.Device;

/** Keeps the local device's uuid and name in preferences; refresh() writes the current ones. */
public class DeviceCache {
    public final SharedPreferences prefs;
    public final Device device;

    public DeviceCache(Context context, Device device) {
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("whisperlink.device", 0);
        this.device = device;
    }

    public void refresh() {
        // apply() writes in the background; a null uuid or name removes that key.
        prefs.edit().putString("uuid", device.uuid).putString("name", device.friendlyName).apply();
    }
}
