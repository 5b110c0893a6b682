/*
 * Clears the handler's discovered cache while the manager is started. Before start or after a
 * stop, the call is logged as out of order and ignored.
 */
package app.discovery2;

import connection.Logger;

public class ClearDiscoveredCacheRunnable implements Runnable {
    public final JmdnsManager manager;
    public ClearDiscoveredCacheRunnable(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Logger.error("JmdnsManager", "Out of Order clearDiscoveredCache call. This should not happen", null);
            return;
        }
        manager.registration.clearDiscoveredCache();
    }
}
