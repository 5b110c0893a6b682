/*
 * Connects client and server transports inside one process through names kept in a static map. The
 * service side gets a Server by name, created on first request, which accepts clients once
 * listen() is called. A client Connection with the same name, when opened, creates two NIO pipes,
 * keeps one end of each and queues the other ends on the Server, whose accept takes them from that
 * queue. The pid arguments are ignored, so names alone pair the two sides.
 */
package memory;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import transport.Channel;
import transport.ChannelProperties;
import transport.LocalChannel;

/**
 * The in-process channel "memory": a service listens under its name (getCachedTransport /
 * getCachedChannel) and a client of the same process connects to that name (getTransport /
 * getChannel); each connection is a pair of pipes.
 */
public class MemoryProducer implements LocalChannel {
    /**
     * Static, so every MemoryProducer instance sees the same names; a concurrent map because
     * servers and clients use it from different threads.
     */
    public static final Map<String, Server> servers = new ConcurrentHashMap<String, Server>();
    public ChannelProperties properties;

    @Override
    public int compareTo(Channel o) {
        return getProperties().compareTo(o.getProperties());
    }

    @Override
    public ChannelProperties getProperties() {
        if (properties == null) {
            properties = new ChannelProperties();
        }
        return properties;
    }

    @Override
    public TServerTransport getCachedTransport(String client, int pid) {
        return getCachedChannel(client, pid);
    }

    @Override
    public TServerTransport getCachedChannel(String client, int pid) {
        // A closed Server has been removed from the map, so the next request for its name creates
        // a fresh one.
        Server server = servers.get(client);
        if (server == null) {
            servers.put(client, server = new Server(client));
        }
        return server;
    }

    @Override
    public TTransport getTransport(String client, int pid) {
        // Returns an unopened connection each time; the server is looked up only in open(), so it
        // need not exist yet.
        return new Connection(client);
    }

    @Override
    public TTransport getChannel(String client, int pid) {
        return new Connection(client);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean isActive() {
        // Always reports active; start and stop do nothing.
        return true;
    }

    @Override
    public String getName() {
        return "memory";
    }

    public static class Server extends TServerTransport {
        public final String name;
        /**
         * Each entry is the server end of one opened client connection that is waiting to be
         * accepted.
         */
        public final BlockingQueue<TTransport> pending = new LinkedBlockingQueue<TTransport>();
        public volatile boolean listening;
        public volatile Thread acceptor;

        public Server(String name) {
            this.name = name;
        }

        @Override
        public void listen() {
            // Until this sets the flag, Connection.open fails with NOT_OPEN even though the Server
            // is already in the map.
            listening = true;
        }

        @Override
        protected TTransport acceptImpl() throws TTransportException {
            // The blocking thread is recorded so that interrupt() and close() can wake it out of
            // take(); the finally block clears it again.
            acceptor = Thread.currentThread();
            try {
                return pending.take();
            } catch (InterruptedException e) {
                // An interrupted wait is reported as END_OF_FILE, so the accept loop sees the
                // transport as ended rather than a thread interrupt.
                throw new TTransportException(TTransportException.END_OF_FILE, "Memory server " + name + " interrupted");
            } finally {
                acceptor = null;
            }
        }

        @Override
        public void interrupt() {
            Thread t = acceptor;
            if (t != null) {
                t.interrupt();
            }
        }

        @Override
        public void close() {
            listening = false;
            // Removed first, so new opens fail with NOT_OPEN; connections already queued but not
            // yet accepted stay in the queue.
            servers.remove(name);
            interrupt();
        }
    }

    public static class Connection extends TTransport {
        public final String name;
        public TIOStreamTransport io;

        public Connection(String name) {
            this.name = name;
        }

        @Override
        public boolean isOpen() {
            // False before open() and after the stream transport has been closed.
            return io != null && io.isOpen();
        }

        @Override
        public void open() throws TTransportException {
            Server server = servers.get(name);
            if (server == null || !server.listening) {
                throw new TTransportException(TTransportException.NOT_OPEN, "No memory server for " + name);
            }
            try {
                // Two one-way pipes: the client writes to toServer's sink and the server reads its
                // source, while the server writes to toClient's sink and the client reads its
                // source.
                Pipe toServer = Pipe.open();
                Pipe toClient = Pipe.open();
                io = new TIOStreamTransport(Channels.newInputStream(toClient.source()), Channels.newOutputStream(toServer.sink()));
                // The queue is unbounded, so add never blocks and open() returns before the server
                // has accepted.
                server.pending.add(new TIOStreamTransport(Channels.newInputStream(toServer.source()), Channels.newOutputStream(toClient.sink())));
            } catch (IOException e) {
                throw new TTransportException(TTransportException.NOT_OPEN, e);
            }
        }

        @Override
        public void close() {
            // Closes only the client's ends; does nothing if open() never succeeded.
            if (io != null) {
                io.close();
            }
        }

        @Override
        public int read(byte[] buf, int off, int len) throws TTransportException {
            // Requires a successful open(), since io is null before it; write and flush have the
            // same precondition.
            return io.read(buf, off, len);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws TTransportException {
            io.write(buf, off, len);
        }

        @Override
        public void flush() throws TTransportException {
            io.flush();
        }
    }
}
