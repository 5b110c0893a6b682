package transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Protocol that reads and writes raw HTTP header text only; every typed field access throws, and
 * struct, field, list, map and set markers do nothing.
 */
public abstract class HeaderTransport extends t2.j_2 {
    public final byte[] buffer = new byte[8];

    public HeaderTransport(ba.e_2 transport) {
        super(transport);
    }

    @Override
    public void A() {
    }

    @Override
    public void B(boolean bool) throws z9.i_2 {
        throw new z9.i_2(5, "Cannot write boolean to headers");
    }

    @Override
    public void C(z9.d_2 header) {
    }

    @Override
    public void D() {
    }

    @Override
    public void E() {
    }

    @Override
    public void F(short i16) throws z9.i_2 {
        throw new z9.i_2(5, "Cannot write i16 to headers");
    }

    @Override
    public void G(int i32) throws z9.i_2 {
        throw new z9.i_2(5, "Cannot write i32 to headers");
    }

    @Override
    public void H(long i64) throws z9.i_2 {
        throw new z9.i_2(5, "Cannot write i64 to headers");
    }

    @Override
    public void I(z9.f_2 header) {
    }

    @Override
    public void J() {
    }

    @Override
    public void K(z9.g_2 header) {
    }

    @Override
    public void L() {
    }

    @Override
    public void M(z9.h_2 header) {
    }

    @Override
    public void N() {
    }

    @Override
    public void O(String str) throws y9.f_2 {
        try {
            // The limit counts chars, not encoded bytes, so the UTF-8 output can be longer than
            // 8192 bytes.
            if (str.length() > 8192) {
                throw new y9.f_2("String write contains more than max chars. Size:" + str.length() + ". Max:8192");
            }
            byte[] buf = str.getBytes("UTF-8");
            ((ba.e_2) this.b).n(buf, 0, buf.length);
        }
        catch (UnsupportedEncodingException e) {
            throw new y9.f_2("JVM does not support UTF-8");
        }
    }

    @Override
    public void P(e9.r_2 map) {
    }

    @Override
    public void Q() {
    }

    public abstract int readHeaderStart(ByteArrayOutputStream os) throws ba.f_2, z9.i_2;

    // Copies header bytes until the blank line (CR LF CR LF) that ends the header block.
    public final void readHeaders(ByteArrayOutputStream os, int startState) throws y9.f_2 {
        int state = startState;
        // Reads at most 8192 bytes; a block without a blank line in that span is rejected.
        for (int curLength = 0; curLength < 8192; ++curLength) {
            ((ba.e_2) this.b).l(this.buffer, 0, 1);
            os.write(this.buffer, 0, 1);

            switch (state) {
                case 0: {
                    if (this.buffer[0] == 13) {
                        state = 1;
                        break;
                    }
                    state = 0;
                    break;
                }
                case 1: {
                    if (this.buffer[0] == 10) {
                        state = 2;
                        break;
                    }
                    state = 0;
                    break;
                }
                case 2: {
                    if (this.buffer[0] == 13) {
                        state = 3;
                        break;
                    }
                    state = 0;
                    break;
                }
                case 3: {
                    if (this.buffer[0] == 10) {
                        return;
                    }
                    state = 0;
                    break;
                }
                default: {
                    throw new y9.f_2("Unknown state reading header");
                }
            }
        }
        throw new z9.i_2(1, "Header data too long.");
    }

    @Override
    public byte[] h() throws z9.i_2 {
        throw new z9.i_2(5, "Cannot read binary data from headers");
    }

    @Override
    public boolean i() throws z9.i_2 {
        throw new z9.i_2(5, "Cannot read boolean from headers");
    }

    @Override
    public byte j() throws z9.i_2 {
        throw new z9.i_2(5, "Cannot read byte from headers");
    }

    @Override
    public double k() {
        // Always throws, because p() refuses to read an i64 from headers.
        return Double.longBitsToDouble(this.p());
    }

    @Override
    public z9.d_2 l() {
        return null;
    }

    @Override
    public void m() {
    }

    @Override
    public short n() throws z9.i_2 {
        throw new z9.i_2(5, "Cannot read i16 from headers");
    }

    @Override
    public int o() throws z9.i_2 {
        throw new z9.i_2(5, "Cannot read i32 from headers");
    }

    @Override
    public long p() {
        // p() has no throws clause, so the checked exception is thrown through sneakyThrow.
        throw sneakyThrow(new z9.i_2(5, "Cannot read i64 from headers"));
    }

    @Override
    public z9.f_2 q() {
        return null;
    }

    @Override
    public void r() {
    }

    @Override
    public z9.g_2 s() {
        return null;
    }

    @Override
    public void t() {
    }

    @Override
    public z9.h_2 u() {
        return null;
    }

    @Override
    public void v() {
    }

    @Override
    public z9.f_2 w() {
        return null;
    }

    @Override
    public void x() {
    }

    /**
     * Returns the start line and header block as one UTF-8 string, including the closing CR LF CR
     * LF.
     */
    @Override
    public String y() throws y9.f_2 {
        try {
            // 200 is only the starting size; the stream grows as bytes are added.
            ByteArrayOutputStream os = new ByteArrayOutputStream(200);
            this.readHeaders(os, this.readHeaderStart(os));
            return os.toString("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new y9.f_2("JVM does not support UTF-8");
        }
    }

    @Override
    public e9.r_2 z() {
        return new e9.r_2();
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
