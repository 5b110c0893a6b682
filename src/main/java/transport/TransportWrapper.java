package transport;

/**
 * Server transport that forwards its calls to another server transport held in delegate.
 */
public class TransportWrapper extends ba.c_2 {
    public ba.c_2 delegate;

    public TransportWrapper(ba.c_2 ci) {
        this.delegate = ci;
    }

    @Override
    public void c() {
        this.delegate.c();
    }

    @Override
    public void d() {
        this.delegate.d();
    }

    @Override
    public void e() {
        this.delegate.e();
    }
}
