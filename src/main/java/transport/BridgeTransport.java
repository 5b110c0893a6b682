/*
 * Wraps a Thrift transport and runs a one-time handshake in open() that carries an optional Device
 * from the client side to the server side. The constructor fixes the role: with one argument the
 * instance is the server side and learns the remote Device from the peer, while with a Device it
 * is the client side and sends it. Reads, writes and closes go straight to the delegate through
 * DelegatingTransport.
 */
package transport;

import app.discovery.Device;
import connection.Logger;

public class BridgeTransport extends DelegatingTransport {

    public Device remoteTransport;
    public boolean serverSide;
    /**
     * Each flag is set only after its handshake succeeds, so a failed open() leaves it false and
     * calling open() again repeats the exchange.
     */
    public boolean serverOpened;
    public boolean clientOpened;

    public BridgeTransport(org.apache.thrift.transport.TTransport transport) {
        super(transport);
        remoteTransport = null;
        serverSide = true;
    }

    public BridgeTransport(org.apache.thrift.transport.TTransport transport, Device remoteTransport) {
        super(transport);
        this.remoteTransport = remoteTransport;
        this.serverSide = false;
    }

    // The server side reads an optional device sent by the client; the client side writes it.
    @Override
    public void open() throws org.apache.thrift.transport.TTransportException {
        // Only the client side opens the delegate; the server side expects a delegate that is
        // already connected, such as one returned by accept().
        if (!delegate.isOpen() && !serverSide) {
            delegate.open();
        }
        if (serverSide) {
            if (!serverOpened) {
                try {
                    org.apache.thrift.protocol.TBinaryProtocol p = new org.apache.thrift.protocol.TBinaryProtocol(delegate);
                    if (p.readBool()) {
                        remoteTransport = new Device();
                        remoteTransport.read(p);
                    }
                    serverOpened = true;
                } catch (org.apache.thrift.TException tex) {
                    Logger.error("TBridgeTransport", "Open Server Error:", tex);
                    throw new org.apache.thrift.transport.TTransportException("Bad read of Device", tex);
                }
            }
        } else {
            if (!clientOpened) {
                try {
                    org.apache.thrift.protocol.TBinaryProtocol p = new org.apache.thrift.protocol.TBinaryProtocol(delegate);
                    // TBinaryProtocol reads a bool as one byte equal to 1, so this flag byte
                    // matches readBool() on the server side.
                    p.writeByte((byte) ((remoteTransport != null) ? 1 : 0));
                    if (remoteTransport != null) {
                        remoteTransport.write(p);
                    }
                    clientOpened = true;
                } catch (org.apache.thrift.TException ex) {
                    Logger.error("TBridgeTransport", "Open Client Error:", ex);
                    throw new org.apache.thrift.transport.TTransportException("Bad write of Device", ex);
                }
            }
        }
    }
}
