/*
 * Ends an active search. It removes the handler's service listener, tells the registrar's
 * discovery tracker that this explorer stopped searching, and invokes the registrar's
 * DiscoveryService callbacks with a DiscoveryStopCallback for the explorer.
 */
package app.discovery2;

import app.discovery.DiscoveryService;
import app.registrar.DiscoveryExplorer;
import app.registrar.Discoverer;
import app.registrar.DiscoveryManager;
import app.registrar.RegistrarService;
import app.registrar.DiscoveryStopCallback;

import connection.Logger;

public class StopSearchRunnable implements Runnable {

    public final JmdnsManager manager;

    public StopSearchRunnable(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(!manager.started) {
            Logger.error("JmdnsManager", "Out of Order stopSearch call. This should not happen", null);
            return;
        }
        JmdnsManager.JmdnsServiceHandler registration = manager.registration;
        registration.removeServiceListener();
        Discoverer discoverer = registration.discoverer;
        DiscoveryExplorer explorer = registration.explorer;
        // registration.discoverer must be a DiscoveryManager; StartRunnable sets it and
        // StopRunnable nulls it, so the started check above keeps it non-null here.
        RegistrarService registrarService = ((DiscoveryManager) discoverer).registrar;
        registrarService.discoveryTracker.onSearchStopped(explorer.getExplorerId());
        registrarService.invokeCallbacks(DiscoveryService.class,
                new DiscoveryStopCallback(registrarService, explorer));
    }
}
