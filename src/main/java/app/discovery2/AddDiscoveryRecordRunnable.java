/*
 * Registers one ServiceDescription through the manager's JmdnsServiceHandler, but only after the
 * manager has started. If it runs earlier, it logs an error and drops the description instead of
 * queueing it.
 */
package app.discovery2;

import app.discovery.ServiceDescription;
import connection.Logger;

public class AddDiscoveryRecordRunnable implements Runnable {
    public final ServiceDescription description;
    public final JmdnsManager manager;

    public AddDiscoveryRecordRunnable(JmdnsManager manager, ServiceDescription description) {
        this.manager = manager;
        this.description = description;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Logger.error("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen", null);
            return;
        }
        manager.registration.addDiscoveryRecord(description);
    }
}
