package app.platform.service;

import app.registrar.DiscoveryExplorer;

import java.util.Map;

import platform.Platform;
import platform.ServiceGroup;

/**
 * The mappings of announce and discovery table of services.
 */
public interface ServiceRegistry<T extends Platform<?>>
        extends ServiceGroup<T> {
    /**
     * @return Map of Announce service mappings.
     */
    Map<String, BaseRegistrar> getAnnouncers();

    /**
     * @return Map of Discovery service mappings.
     */
    Map<String, DiscoveryExplorer> getChannels();

    /**
     * @return name of this registry.
     */
    String getName();
}
