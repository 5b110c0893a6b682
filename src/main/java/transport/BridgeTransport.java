package transport;

import discovery.Device;
import connection.Logger;

/**
 * Transport that sends a device description once when opened, before any other traffic.
 */
public class BridgeTransport extends DelegatingTransport {

    public Device remoteTransport;
    public boolean serverSide;
    public boolean serverOpened;
    public boolean clientOpened;

    /**
     * Server-side bridge: the remote device is learned from the peer during open.
     */
    public BridgeTransport(ba.e_2 transport) {
        super(transport);
        remoteTransport = null;
        serverSide = true;
    }

    /**
     * Client-side bridge: the given device, which may be null, is sent to the peer during open.
     */
    public BridgeTransport(ba.e_2 transport, Device remoteTransport) {
        super(transport);
        this.remoteTransport = remoteTransport;
        this.serverSide = false;
    }

    // The server side reads an optional device sent by the client; the client side writes it.
    @Override
    public void j() throws ba.f_2 {
        // Only the client opens the underlying transport; the server side receives it already
        // open.
        if (!delegate.i() && !serverSide) {
            delegate.j();
        }
        if (serverSide) {
            if (!serverOpened) {
                try {
                    z9.b_2 p = new z9.b_2(delegate);
                    // A true flag byte means a device follows; false leaves remoteTransport null.
                    if (p.i()) {
                        remoteTransport = new Device();
                        remoteTransport.read(p);
                    }
                    // Set only after a successful read, so a failed open can be retried.
                    serverOpened = true;
                } catch (y9.f_2 tex) {
                    Logger.error("TBridgeTransport", "Open Server Error:", tex);
                    throw new ba.f_2("Bad read of Device", tex);
                }
            }
        } else {
            if (!clientOpened) {
                try {
                    z9.b_2 p = new z9.b_2(delegate);
                    // Flag byte of 1 or 0 tells the server whether a device follows.
                    p.T((byte) ((remoteTransport != null) ? 1 : 0));
                    if (remoteTransport != null) {
                        remoteTransport.write(p);
                    }
                    clientOpened = true;
                } catch (y9.f_2 ex) {
                    Logger.error("TBridgeTransport", "Open Client Error:", ex);
                    throw new ba.f_2("Bad write of Device", ex);
                }
            }
        }
    }
}
