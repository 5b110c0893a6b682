/*
 * Channel that exposes listening transports, creates input and output transports from a
 * ChannelConfig, and converts between Route objects and string specs.
 */
package transport;

import app.discovery.Route;
import util.ConnectionListener;

public interface TransportChannel extends Channel {

    void register(ConnectionListener listener);

    org.apache.thrift.transport.TServerTransport getTransport() throws org.apache.thrift.transport.TTransportException;

    org.apache.thrift.transport.TServerTransport getLocalTransport() throws org.apache.thrift.transport.TTransportException;

    String describe(org.apache.thrift.transport.TTransport transport) throws org.apache.thrift.transport.TTransportException;

    String encode(org.apache.thrift.transport.TServerTransport ci, boolean isLocal) throws org.apache.thrift.transport.TTransportException;

    String toSpec(Route params);

    Route createChannel(String agent, org.apache.thrift.transport.TTransport transport);

    Route getConfig();

    /**
     * ChannelConfig supplies the route together with connect and read timeouts.
     */
    org.apache.thrift.transport.TTransport createInput(ChannelConfig config) throws org.apache.thrift.transport.TTransportException;

    org.apache.thrift.transport.TTransport createOutput(ChannelConfig config) throws org.apache.thrift.transport.TTransportException;

    Route getSettings(String spec) throws org.apache.thrift.transport.TTransportException;

    boolean isSecure();
}
