package local;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.net.InetSocketAddress;
import java.net.Socket;

import app.discovery.Route;
import transport.Channel;
import transport.ChannelConfig;
import transport.ChannelProperties;
import transport.TransportChannel;
import util.ConnectionListener;

/**
 * TCP channel "local" on the loopback address: services listen on a free port, clients connect to
 * a route's ipv4:unsecurePort. Routes are written "tcp://ip:port".
 */
public class LocalConsumer implements TransportChannel {
    public final String name;
    public final String host;
    public ChannelProperties properties;
    public ConnectionListener listener;
    /**
     * Volatile so that a start or stop on one thread is seen by isActive on another without
     * locking.
     */
    public volatile boolean active;

    public LocalConsumer() {
        // Binding to the loopback address means listeners accept connections only from the same
        // device.
        this("local", "127.0.0.1");
    }

    public LocalConsumer(String name, String host) {
        this.name = name;
        this.host = host;
    }

    @Override
    public int compareTo(Channel o) {
        return getProperties().compareTo(o.getProperties());
    }

    @Override
    public ChannelProperties getProperties() {
        // Created on first use and then kept, so later calls and compareTo work on the same
        // instance.
        if (properties == null) {
            properties = new ChannelProperties();
        }
        return properties;
    }

    @Override
    public void start() {
        active = true;
    }

    @Override
    public void stop() {
        active = false;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void register(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public TServerTransport getTransport() throws TTransportException {
        // Port 0 lets the OS choose a free port; the real port is only known after binding, which
        // is why encode reads it back from the server socket.
        return new TServerSocket(new InetSocketAddress(host, 0));
    }

    @Override
    public TServerTransport getLocalTransport() throws TTransportException {
        return new TServerSocket(new InetSocketAddress(host, 0));
    }

    @Override
    public String describe(TTransport transport) {
        Socket socket = ((TSocket) transport).getSocket();
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    @Override
    public String encode(TServerTransport ci, boolean isLocal) {
        return "tcp://" + host + ":" + ((TServerSocket) ci).getServerSocket().getLocalPort();
    }

    @Override
    public String toSpec(Route params) {
        return "tcp://" + params.ipv4 + ":" + params.unsecurePort;
    }

    @Override
    public Route createChannel(String agent, TTransport transport) {
        Socket socket = ((TSocket) transport).getSocket();
        Route route = new Route();
        // The route describes the remote peer: its address and the remote port of this connection.
        route.ipv4 = socket.getInetAddress().getHostAddress();
        route.setUnsecurePort(socket.getPort());
        return route;
    }

    @Override
    public Route getConfig() {
        // Only the address is set here; no port is known for this channel itself.
        Route route = new Route();
        route.ipv4 = host;
        return route;
    }

    @Override
    public TTransport createInput(ChannelConfig config) {
        // The third argument sets the socket (read) timeout and the connect timeout is set apart;
        // the socket is not opened here, so the caller must call open().
        TSocket socket = new TSocket(config.route.ipv4, config.route.unsecurePort, config.readTimeout);
        socket.setConnectTimeout(config.connectTimeout);
        return socket;
    }

    @Override
    public TTransport createOutput(ChannelConfig config) {
        // Each call creates a new, separate socket from the same settings.
        return createInput(config);
    }

    @Override
    public Route getSettings(String spec) throws TTransportException {
        int colon = spec.lastIndexOf(':');
        if (!spec.startsWith("tcp://") || colon < 6) {
            throw new TTransportException("Not a tcp route: " + spec);
        }
        Route route = new Route();
        route.ipv4 = spec.substring(6, colon);
        route.setUnsecurePort(Integer.parseInt(spec.substring(colon + 1)));
        return route;
    }

    @Override
    public boolean isSecure() {
        return false;
    }
}
