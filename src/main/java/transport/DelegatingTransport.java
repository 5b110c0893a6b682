package transport;

/**
 * Transport that forwards every call to another transport held in delegate.
 */
public class DelegatingTransport extends ba.e_2 {

    public ba.e_2 delegate;

    // Error type 4 from the delegate is reported as -1 (end of stream).
    @Override
    public int k(byte[] buf, int off, int len) throws ba.f_2 {
        try {
            return this.delegate.k(buf, off, len);
        } catch (ba.f_2 of) {
            // Only this error type becomes end of stream; every other error is rethrown unchanged.
            if (of.w != 4) {
                throw of;
            }
            return -1;
        }
    }

    @Override
    public int l(byte[] buf, int off, int len) throws ba.f_2 {
        try {
            return this.delegate.l(buf, off, len);
        } catch (ba.f_2 ex) {
            if (ex.w != 4) {
                throw ex;
            }
            return -1;
        }
    }

    public DelegatingTransport(ba.e_2 t) {
        this.delegate = t;
    }

    @Override
    public void a() {
        // A null delegate makes closing a no-op.
        if (this.delegate == null) {
            return;
        }
        // Errors from the first delegate call are ignored so that a() is still called on the
        // delegate.
        try {
            this.delegate.c();
        } catch (Exception exep) {
        }
        this.delegate.a();
    }

    @Override
    public void b(int timeout) {
        this.delegate.b(timeout);
    }

    @Override
    public void c() throws ba.f_2 {
        if (this.delegate == null) {
            return;
        }
        this.delegate.c();
    }

    @Override
    public byte[] d() {
        return this.delegate.d();
    }

    @Override
    public int e() {
        return this.delegate.e();
    }

    @Override
    public int f() {
        return this.delegate.f();
    }

    @Override
    public boolean i() {
        if (this.delegate == null) {
            return false;
        }
        return this.delegate.i();
    }

    @Override
    public void n(byte[] buf, int off, int len) throws ba.f_2 {
        this.delegate.n(buf, off, len);
    }
}
