/*
 * Asks the running JmDNS instance for the service info of one named service of a given type, using
 * the manager's shared handler.
 */
package app.discovery2;

import java.util.Objects;

import connection.Logger;

public class ResolveServiceRunnable implements Runnable {
    public final JmdnsManager manager;
    public final String serviceType;
    public final String serviceName;
    public final String subtype;


    public ResolveServiceRunnable(JmdnsManager manager, String serviceType, String serviceName, String subtype) {
        this.manager = manager;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.subtype = subtype;
    }

    @Override
    public void run() {
        if(!manager.started) {
            // Unlike the sibling runnables, a request made before start or after stop is dropped
            // without any log.
            return; //cut short the rest of this runnable until its restarted
        }
        JmdnsManager.JmdnsServiceHandler registration = manager.registration;
        Objects.requireNonNull(registration);
        Logger.info("JmdnsManager",
                String.format("Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s",
                        serviceType, serviceName, subtype),
                null);
        // subtype appears only in the log message; the request itself uses only the service type
        // and name.
        registration.jmdns.requestServiceInfo(serviceType, serviceName);
    }
}
