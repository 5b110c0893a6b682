/*
 * Server transport whose listen and close do nothing and whose every accept fails with a
 * TTransportException; CacheChannel shares one instance.
 */
package transport;

public class NoAcceptTransport extends org.apache.thrift.transport.TServerTransport {
    @Override
    protected org.apache.thrift.transport.TTransport acceptImpl() throws org.apache.thrift.transport.TTransportException {
        throw new org.apache.thrift.transport.TTransportException("Can't accept connections with this transport.");
    }

    @Override
    public void close() {
    }

    @Override
    public void listen() {

    }
}
