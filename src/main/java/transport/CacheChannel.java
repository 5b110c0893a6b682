/*
 * In-process channel with priority 1 whose server transports never accept and whose client
 * transports are MemoryTransport instances named by the client id. It always reports active and
 * start/stop do nothing, so it is always a candidate when TransportFactory sorts active channels.
 */
package transport;

public class CacheChannel implements LocalChannel {

    /**
     * Static, so one NoAcceptTransport is shared by every CacheChannel; whichever cached getter
     * runs first creates it.
     */
    public static NoAcceptTransport noopTransport = null;
    public ChannelProperties properties;

    @Override
    public int compareTo(Channel o) {
        return getProperties().compareTo(o.getProperties());
    }

    @Override
    public org.apache.thrift.transport.TServerTransport getCachedTransport(String client, int pid) {
        if (noopTransport == null)
            noopTransport = new NoAcceptTransport();
        return noopTransport;
    }

    @Override
    public org.apache.thrift.transport.TServerTransport getCachedChannel(String client, int pid) {
        if (noopTransport == null)
            noopTransport = new NoAcceptTransport();
        return noopTransport;
    }

    @Override
    public ChannelProperties getProperties() {
        if (properties == null) {
            properties = new ChannelProperties();
            // Priority 1 is below the default of 10, so this channel sorts ahead of channels that
            // have no stored priority.
            properties.setPriority(1);
        }
        return properties;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public org.apache.thrift.transport.TTransport getTransport(String client, int pid) {
        return new MemoryTransport(client);
    }

    @Override
    public String getName() {
        return "cache";
    }

    @Override
    public org.apache.thrift.transport.TTransport getChannel(String client, int pid) {
        return new MemoryTransport(client);
    }
}
