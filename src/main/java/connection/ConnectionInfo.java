package connection;

import app.discovery.Device;

/** Whether a device can be reached on a channel (it has a route for it). */
public class ConnectionInfo {
    public static boolean matchesDevice(Device device, String channel) {
        // False, not an exception, for missing routes or a null channel.
        return device.routes != null && channel != null && device.routes.containsKey(channel);
    }
}
