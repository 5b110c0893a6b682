package mdns;

import connection.Logger;

/** Logs one device-id part: label and value under the tag. */
public class DeviceLog {
    public static void log(String label, String value, String tag, Throwable t) {
        // Label and value are joined with no separator, so the label must carry its own.
        Logger.debug(tag, label + value, t);
    }
}
