/*
 * Defers a call that clears the handler's service cache. Before start, or after StopRunnable has
 * reset the started flag, it only logs an out-of-order error.
 */
package app.discovery2;

import connection.Logger;

/**
 * Calls {@link JmdnsManager.JmdnsServiceHandler#clearServiceCache()} if already started, otherwise logs an
 * error
 */
public class ClearCacheRunnable implements Runnable {
    public final JmdnsManager manager;
    public ClearCacheRunnable(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Logger.error("JmdnsManager", "Out of Order clearCacheForDiscoveryManager2 call. This should not happen", null);
            return;
        }
        manager.registration.clearServiceCache();
    }
}
