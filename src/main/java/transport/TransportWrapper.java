/*
 * Server transport that forwards listen, close, interrupt and accept to a delegate; subclasses
 * override acceptImpl() to process each accepted connection.
 */
package transport;

public class TransportWrapper extends org.apache.thrift.transport.TServerTransport {
    public org.apache.thrift.transport.TServerTransport delegate;

    public TransportWrapper(org.apache.thrift.transport.TServerTransport ci) {
        this.delegate = ci;
    }

    @Override
    public void close() {
        this.delegate.close();
    }

    @Override
    public void interrupt() {
        this.delegate.interrupt();
    }

    @Override
    public void listen() throws org.apache.thrift.transport.TTransportException {
        this.delegate.listen();
    }

    @Override
    protected org.apache.thrift.transport.TTransport acceptImpl() throws org.apache.thrift.transport.TTransportException {
        // TServerTransport.accept() calls acceptImpl(), so this passes on the delegate's
        // connection unchanged.
        return this.delegate.accept();
    }
}
