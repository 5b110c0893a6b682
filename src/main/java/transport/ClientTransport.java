/*
 * Server transport that wraps each accepted connection in a server-side BridgeTransport and
 * completes the Device handshake before returning it.
 */
package transport;

public class ClientTransport extends TransportWrapper {

    public ClientTransport(org.apache.thrift.transport.TServerTransport ci) {
        super(ci);
    }

    @Override
    protected org.apache.thrift.transport.TTransport acceptImpl() throws org.apache.thrift.transport.TTransportException {
        org.apache.thrift.transport.TTransport accepted = delegate.accept();
        BridgeTransport t = new BridgeTransport(accepted);
        try {
            t.open();
        } catch (org.apache.thrift.transport.TTransportException | RuntimeException e) {
            // Closes the raw accepted connection so a failed handshake does not leave it open,
            // then rethrows the original error.
            accepted.close();
            throw e;
        }
        return t;
    }
}
