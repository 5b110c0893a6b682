/*
 * Channel that hands out cached server transports and client transports keyed by client id and
 * pid.
 */
package transport;

public interface LocalChannel extends Channel {

    org.apache.thrift.transport.TServerTransport getCachedTransport(String client, int pid);

    org.apache.thrift.transport.TTransport getTransport(String client, int pid);

    org.apache.thrift.transport.TServerTransport getCachedChannel(String client, int pid);

    org.apache.thrift.transport.TTransport getChannel(String client, int pid);
}
