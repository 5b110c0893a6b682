/*
 * Owns the process-wide platform state: one service registry, the platform, and two channel
 * tables, one for local channel factories and one for external transport channels. Service lookups
 * try the platform's own service map before the registry. start and stop share a static counter,
 * so only the first start brings the platform, local channels, external channels and lifecycle up.
 * Only the stop that matches the last outstanding start brings them down, in reverse order.
 */
package platform;

import android.content.Context;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import connection.LogHandler;
import connection.Logger;

import lifecycle.Lifecycle;
import transport.LocalChannel;
import transport.MemoryTransport;
import transport.TransportChannel;

import app.discovery.ServiceDescription;
import app.platform.service.ServiceRegistry;

import errors.StartException;

import text.StringUtils;

public class PlatformManager {
    /**
     * Holds a single registry; addRegistry replaces any earlier one.
     */
    public ServiceRegistry<? extends Platform<?>> registries;
    public Platform<? extends PlatformArgs> platform;
    public Lifecycle lifecycle = new Lifecycle(0);
    public Map<String, LocalChannel> channelFactories = new ConcurrentHashMap<String, LocalChannel>();
    public Map<String, TransportChannel> channels = new ConcurrentHashMap<String, TransportChannel>();

    /**
     * AndroidPlatform.start sets this before the platform is built.
     */
    public static PlatformManager instance;

    /**
     * Counts start calls not yet matched by a stop. It is static, so all instances share it.
     */
    public static AtomicInteger startCounter = new AtomicInteger();

    /**
     * Returns the singleton instance of the PlatformManager.
     *
     * @return the instance of the PlatformManager for this process
     */
    public synchronized static PlatformManager getInstance() {
        return instance;
    }

    public <T extends Platform<?>> void addRegistry(ServiceRegistry<T> registry) {
        this.registries = registry;
    }

    public void setLogHandler(LogHandler handler) {
        Logger.handler = handler;
    }

    public String getPackageName() {
        Context packageContext = ((GenericAndroidPlatform) platform).context;
        // Falls back to a fixed package name when the platform has no context. The platform must
        // be a GenericAndroidPlatform for the cast to succeed.
        return packageContext != null ? packageContext.getPackageName() : "com.amzn.wp.default";
    }

    public PlatformConfig getConfig() {
        return registries.getConfigSource();
    }

    public String getPlatformName() {
        return registries.getDefaultChannel();
    }

    /**
     * When service is null or not hosted in this process, the channel is chosen by id alone, and
     * an unknown id gives null.
     */
    public LocalChannel createChannel(ServiceDescription service, String id) {
        // A service hosted in this process (its object registered for the cache channel) is reached through that channel.
        if (service != null && MemoryTransport.registry.containsKey(service.serviceId)) {
            return channelFactories.get("cache");
        }
        return channelFactories.get(id);
    }

    /**
     * Returns null, with a warning, for a null or empty id; an id with no channel also gives null.
     */
    public TransportChannel getExternalChannel(String id) {
        if (StringUtils.isNullOrEmpty(id)) {
            Logger.warn("PlatformManager", "Input channel id is null, can't query external channel", null);
            return null;
        }
        
        TransportChannel result = channels.get(id);
        return result;
    }

    public Collection<TransportChannel> getChannels() {
        return channels.values();
    }

    /**
     * The platform's service map is checked first, so a type registered there hides the registry's
     * entry. Neither having the type throws ServiceNotFoundException.
     */
    public synchronized <F extends Service> F getService(Class<F> type) {
        if (platform != null && ((GenericAndroidPlatform) platform).services.containsKey(type)) {
            return (F) ((GenericAndroidPlatform) platform).services.get(type);
        }

        if (registries != null && registries.hasService(type)) {
            return registries.getService(type);
        }
        throw new ServiceNotFoundException(0);
    }

    public synchronized <F extends Service> boolean hasService(Class<F> type) {
        if (platform != null && ((GenericAndroidPlatform) platform).services.containsKey(type)) {
            return true;
        }

        if (registries != null && registries.hasService(type)) {
            return true;
        }
        return false;
    }

    public void start() throws StartException {
        Logger.info("PlatformManager", "Starting; waiting on platform.waitForStart().", null);

        // A missing platform throws NullPointerException before the counter is touched.
        Objects.requireNonNull(platform);

        synchronized (this) {
            // Guarantee we increment serially (one at a time).
            int counter = startCounter.incrementAndGet();
            if (counter > 1) {
                Logger.info("PlatformManager",
                            "Start request ignored; already started, counter=" + counter, null);
                return;
            }
            Logger.info("PlatformManager", "Starting platform; counter=" + counter, null);

            // If any step throws, the finally block takes the counter back down so a later start
            // can try again; the exception still propagates to the caller.
            boolean started = false;
            try {
                // Platform should start first.
                ((GenericAndroidPlatform) platform).initialize();

                // Start all registered/configured local/intra-proc channels.
                Logger.debug("PlatformManager", "Starting channel factories.", null);
                // Order: platform first, then local channel factories, then external channels,
                // then the lifecycle. stop undoes them in reverse.
                for (LocalChannel factory : channelFactories.values()) {
                    factory.start();
                }

                // Start all registered/configured remote/inter-proc channels.
                Logger.debug("PlatformManager", "Start; initializing consumer.", null);
                for (TransportChannel channel : channels.values()) {
                    channel.start();
                }

                // Application lifecycle component:
                lifecycle.start();
                started = true;
            } finally {
                if (!started) {
                    startCounter.decrementAndGet();
                }
            }

            Logger.info("PlatformManager", "Started.", null);
        }
    }

    /**
     * Stops the lifecycle, channels and platform only when the counter reaches
     * exactly 0.
     */
    public synchronized void stop() {
        Logger.info("PlatformManager", "Stopping.", null);

        // After two starts, the first stop gives 1 and returns, and the second gives 0 and shuts
        // down. A further stop gives -1 and is ignored.
        int counter = startCounter.decrementAndGet();

        Logger.info("PlatformManager", "Stopping platform manager, counter=" + counter, null);

        if (counter >= 1) {
            Logger.info("PlatformManager",
                        "Stop aborted; other components are using the platform object; counter="
                                + counter, null);
            return;
        }

        if (counter < 0) {
            Logger.info("PlatformManager", "Stop request ignored; already stopped.", null);
            return;
        }

        // Tear-down runs in reverse of start: lifecycle, external channels, local channel
        // factories, then the platform.
        lifecycle.stop();

        // First to stop is remote channels.
        for (TransportChannel channel : channels.values()) {
            channel.stop();
        }

        // Second is local channels.
        for (LocalChannel factory : channelFactories.values()) {
            factory.stop();
        }

        ((GenericAndroidPlatform) platform).shutdown();
        Logger.info("PlatformManager", "Stopped.", null);
    }

    /** The platform's features (none are registered unless a plugin adds one). */
    public static final features.FeatureManager featureManager = new features.FeatureManager();

    public static features.FeatureManager getFeatureManager() {
        return featureManager;
    }
}
