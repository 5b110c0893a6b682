package transport;

/**
 * Server transport whose accepted connections are wrapped in a server-side BridgeTransport.
 */
public class ClientTransport extends TransportWrapper {

    public ClientTransport(ba.c_2 ci) {
        super(ci);
    }

    @Override
    public ba.e_2 b() throws ba.f_2 {
        // Opening here makes the bridge read the client's optional device before the connection is
        // handed out.
        BridgeTransport t = new BridgeTransport(delegate.a());
        t.j();
        return t;
    }
}
