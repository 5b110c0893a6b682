package transport;

/**
 * Server transport that refuses every accept and treats closing as a no-op.
 */
public class NoAcceptTransport extends ba.c_2 {
    @Override
    public ba.e_2 b() throws ba.f_2 {
        throw new ba.f_2("Can't accept connections with this transport.");
    }

    @Override
    public void c() {
    }

    @Override
    public void e() {

    }
}
