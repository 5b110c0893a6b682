/*
 * Starts an mDNS search through the handler while the manager is running; calls before start or
 * after stop are logged as out of order and ignored.
 */
package app.discovery2;

import connection.Logger;

public class SearchRunnable implements Runnable {
    public final JmdnsManager manager;

    public SearchRunnable(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!this.manager.started) {
            Logger.error("JmdnsManager", "Out of Order search call. This should not happen", null);
            return;
        }
        manager.registration.search();
    }
}
