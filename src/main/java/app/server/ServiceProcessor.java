package app.server;

import java.util.List;

import app.discovery.ServiceRegistrar;

/** A hosted service: it registers itself with the registrar on the given channels. */
public interface ServiceProcessor extends Processor {
    /**
     * Called with the channel names the service should be reachable on.
     */
    void register(ServiceRegistrar registrar, List<String> channels);
}
