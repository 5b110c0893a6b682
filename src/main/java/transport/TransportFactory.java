/*
 * Builds server transports for a ServiceDescription and chooses channels for client-side bridges.
 * createTransport() takes a cached server transport from a LocalChannel according to access level,
 * then wraps it: in a ClientTransport for externally encrypted services, through the platform's
 * SecureTransportFactory for other secure services, or in a WhisperLinkServerTransport otherwise.
 * createBridge() picks a channel by name or falls back to a sorted set of active channels, and
 * returns that channel's client transport with its name. A shared instance is reached through
 * Holder.INSTANCE.
 */
package transport;

import text.StringUtils;
import app.discovery.EncryptionType;
import app.discovery.ServiceDescription;
import platform.PlatformManager;
import connection.Logger;
import connection.ServiceUtils;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class TransportFactory {

    public org.apache.thrift.transport.TServerTransport createTransport(ServiceDescription desc, final LocalChannel channelFactory,
                                  final int portNumber) throws org.apache.thrift.transport.TTransportException {
        org.apache.thrift.transport.TServerTransport ci;
        if (ServiceUtils.isLocal(desc.accessLevel)) {
            // A negative port becomes 0, so -1 is passed on as 0; pid gets the same clamp in
            // createBridge().
            ci = channelFactory.getCachedTransport(desc.serviceId, (portNumber < 0) ? 0 : portNumber);
        } else {
            ci = channelFactory.getCachedChannel(desc.serviceId, (portNumber < 0) ? 0 : portNumber);
            if (requiresSecure(desc)) {
                ci = new ClientTransport(ci);
            }
        }
        // Transports that are already wrapped, such as a ClientTransport, and the
        // NoAcceptTransport from CacheChannel are returned unchanged.
        if (!(ci instanceof TransportWrapper) && !(ci instanceof NoAcceptTransport)) {
            if (ServiceUtils.isSecure(desc.security)) {
                if (!(PlatformManager.getInstance().hasService(SecureTransportFactory.class))) {
                    // Fails when the service needs security but no SecureTransportFactory is
                    // registered with the platform.
                    throw new org.apache.thrift.transport.TTransportException("Secure Transport not supported");
                }
                ci = PlatformManager.getInstance().getService(SecureTransportFactory.class).openSecure(ci, null,
                        channelFactory.getName(), true, true);
            } else {
                ci = new WhisperLinkServerTransport(ci, channelFactory.getName(), true, true);
            }
        }
        return ci;
    }

    public final boolean requiresSecure(final ServiceDescription desc) {
        // Compares the raw security value with AUTHENTICATED_EXTERNAL_ENCRYPTION's value; every
        // other value gives false.
        return desc.security == EncryptionType.AUTHENTICATED_EXTERNAL_ENCRYPTION.getValue();
    }

    public ChannelPair createBridge(final ServiceDescription desc, final String channelName, final int pid,
                                    final Set<String> blacklist) {
        org.apache.thrift.transport.TTransport transport = null;
        String channelWithPath = null;
        // A null or empty channelName means the platform's own name is used instead.
        LocalChannel selectedChannel = PlatformManager.getInstance().createChannel(desc, StringUtils.isNullOrEmpty(channelName) ?
                PlatformManager.getInstance().getPlatformName() : channelName);
        if (selectedChannel == null) {
            // Fall back to the highest-priority active channel that is not excluded.
            SortedSet<Channel> sortedChannels = new TreeSet<Channel>();
            // A null blacklist excludes nothing; null and inactive channels are skipped.
            for (final LocalChannel channel : PlatformManager.getInstance().channelFactories.values()) {
                if (channel != null && channel.isActive() && (blacklist == null || !blacklist.contains(channel.getName
                        ())))
                    sortedChannels.add(channel);
            }
            Iterator itr = sortedChannels.iterator();
            // TreeSet orders by priority, so the first element has the lowest value, for example a
            // CacheChannel at 1 before a channel at 10; channels of equal priority compare equal,
            // and only the first one added is kept.
            selectedChannel = (LocalChannel) (itr.hasNext() ? itr.next() : null);
        }
        if (selectedChannel == null) {
            Logger.error("TTransportManager", "Unable to get internal transport, channel factory is null", null);
            return null;
        }
        if (ServiceUtils.isLocal(desc.accessLevel)) {
            // For a CacheChannel both getters return a MemoryTransport named by the service id.
            transport = selectedChannel.getChannel(desc.serviceId, (pid < 0) ? 0 : pid);
        } else {
            transport = selectedChannel.getTransport(desc.serviceId, (pid < 0) ? 0 : pid);
        }
        channelWithPath = selectedChannel.getName();
        return new ChannelPair(transport, channelWithPath);
    }

    public LocalChannel getChannelFactory(final String channel) {
        return PlatformManager.getInstance().createChannel(null, channel);
    }

    public static class Holder {
        /**
         * Created on the first use of Holder, through the JVM's class initialization.
         */
        public static final TransportFactory INSTANCE = new TransportFactory();
    }

    public static class ChannelPair {
        public final org.apache.thrift.transport.TTransport transport;
        public final String channelId;

        public ChannelPair(final org.apache.thrift.transport.TTransport transport, final String channelId) {
            this.transport = transport;
            this.channelId = channelId;
        }
    }
}
