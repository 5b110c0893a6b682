/*
 * Transport that only carries a name: it always reports open, open and close do nothing, and any
 * read or write throws. CacheChannel creates one per request, named by the client id.
 */
package transport;

import java.util.Hashtable;

public class MemoryTransport extends org.apache.thrift.transport.TTransport {
    /**
     * Static, so one Hashtable, whose methods are synchronized, is shared by all instances.
     */
    public static final Hashtable<String, Object> registry;

    static {
        registry = new Hashtable<String, Object>();
    }

    public String name;

    public MemoryTransport(String name) {
        this.name = name;
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() {

    }

    @Override
    public int read(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
        throw new org.apache.thrift.transport.TTransportException("Should not be read!!");
    }

    @Override
    public void write(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
        throw new org.apache.thrift.transport.TTransportException("Should not be written to!!");
    }
}
