/*
 * Writes prefix plus message as one debug entry under tag.
 */
package app.discovery2;

import connection.Logger;

public final class DiscoveryLogger {
    public static void log(String prefix, String message, String tag, Throwable t) {
        Logger.debug(tag, prefix + message, t);
    }
}
