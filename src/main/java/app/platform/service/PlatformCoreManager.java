/*
 * Holds, for the running platform, the registrar service, the external transport channels and a
 * concurrent map of discovery explorers by id, and offers a static instance for lookups. The
 * device id and the platform are read from ServiceUtils and PlatformManager on each call rather
 * than stored. The two transport methods work in sequence: one picks a channel's server transport,
 * and the other wraps it for a named channel.
 */
package app.platform.service;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.registrar.DiscoveryExplorer;
import app.registrar.RegistrarService;
import connection.ServiceUtils;
import platform.GenericAndroidPlatform;
import platform.PlatformManager;
import transport.TransportChannel;
import transport.WhisperLinkServerTransport;

/**
 * The registrar side of the started platform: the registrar, the external channels and the
 * explorers by id.
 */
public class PlatformCoreManager {
    /**
     * Not assigned in this class, so getInstance returns whatever was last stored here, or null if
     * nothing has been.
     */
    public static PlatformCoreManager instance;

    public final RegistrarService registrar;
    public final Map<String, TransportChannel> channels;
    /**
     * A ConcurrentHashMap, so explorer ids and explorers must not be null.
     */
    public final Map<String, DiscoveryExplorer> explorers = new ConcurrentHashMap<String, DiscoveryExplorer>();
    public boolean started;

    public PlatformCoreManager(RegistrarService registrar, Map<String, TransportChannel> channels) {
        this.registrar = registrar;
        this.channels = channels;
    }

    public static PlatformCoreManager getInstance() {
        return instance;
    }

    public RegistrarService getRegistrar() {
        return registrar;
    }

    public String getDeviceId() {
        return ServiceUtils.getLocalDeviceId();
    }

    public GenericAndroidPlatform getPlatform() {
        // Casts the platform held by PlatformManager. Any other platform type throws
        // ClassCastException.
        return (GenericAndroidPlatform) PlatformManager.getInstance().platform;
    }

    /** A new server transport of the channel (its direct one when secure). */
    public TServerTransport createDelegateTransport(TransportChannel channel, boolean secure) throws TTransportException {
        // Secure selects the channel's local transport, and non-secure selects its ordinary one.
        return secure ? channel.getLocalTransport() : channel.getTransport();
    }

    public TServerTransport wrapTransport(TServerTransport delegate, String channel, boolean secure) {
        // The third wrapper argument is always false; only the delegate, channel name and secure
        // flag vary.
        return new WhisperLinkServerTransport(delegate, channel, false, secure);
    }
}
