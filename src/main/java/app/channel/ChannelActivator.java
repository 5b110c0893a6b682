package app.channel;

import app.discovery.ServiceRegistrar;
import app.registrar.Discoverer;
import app.registrar.RegistrarService;
import app.registrar.Transport;

/** Announces the local services on a channel's explorer once the registrar has set it up. */
public class ChannelActivator {
    public static void activate(Transport transport, Discoverer discoverer, ServiceRegistrar registrar) {
        // Only a RegistrarService carries a discovery update; without a discoverer nothing is
        // announced.
        if (discoverer != null && registrar instanceof RegistrarService) {
            transport.search(((RegistrarService) registrar).getDiscoveryUpdate(), false);
        }
    }
}
