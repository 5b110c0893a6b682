package platform;

import java.util.Map;

/**
 * A platform provider: builds the platform, its manager, channels and services, and answers the
 * service lookups PlatformManager passes on to it.
 */
public interface ServiceGroup<T extends Platform<?>> {
    PlatformConfig getConfigSource();

    <F extends Service> F getService(Class<F> type);

    <F extends Service> boolean hasService(Class<F> type);

    boolean isSupported();

    boolean isEnabled();

    boolean isReady();

    /**
     * The raw Platform type is returned, so callers cast it to T themselves.
     */
    Platform createPlatform();

    PlatformManager createManager();

    String getDefaultChannel();

    /**
     * Raw Map: keys and values are unchecked, and callers cast each entry.
     */
    Map createChannelFactories(Platform platform);

    Map createConsumers(Platform platform);

    void applyServices();
}
