/*
 * Thrift protocol that reads and writes a whole HTTP header block as one string. readString()
 * first lets the subclass's readHeaderStart() consume and check the start line, then readHeaders()
 * copies bytes up to the blank line, and the collected bytes are decoded as UTF-8. writeString()
 * sends text raw, and all struct, field, container and message markers do nothing on write, so
 * only string bytes reach the transport. Reading or writing any bool, byte, integer, double or
 * binary throws, so only string values can pass through.
 */
package transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public abstract class HeaderTransport extends org.apache.thrift.protocol.TProtocol {
    /**
     * Scratch space used by every read in this class and its subclasses; 8 bytes covers the
     * largest single read, the 8-byte chunks in the HTTP readers.
     */
    public final byte[] buffer = new byte[8];

    public HeaderTransport(org.apache.thrift.transport.TTransport transport) {
        super(transport);
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public void writeBool(boolean bool) throws org.apache.thrift.protocol.TProtocolException {
        // Type 5 is NOT_IMPLEMENTED in Thrift's TProtocolException; each unsupported read and
        // write here uses it.
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write boolean to headers");
    }

    @Override
    public void writeFieldBegin(org.apache.thrift.protocol.TField header) {
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() {
    }

    @Override
    public void writeI16(short i16) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write i16 to headers");
    }

    @Override
    public void writeI32(int i32) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write i32 to headers");
    }

    @Override
    public void writeI64(long i64) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write i64 to headers");
    }

    @Override
    public void writeListBegin(org.apache.thrift.protocol.TList header) {
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeMapBegin(org.apache.thrift.protocol.TMap header) {
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeMessageBegin(org.apache.thrift.protocol.TMessage header) {
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeString(String str) throws org.apache.thrift.TException {
        try {
            // The limit counts UTF-16 chars, not encoded bytes, so a string at the limit can
            // encode to more than 8192 bytes.
            if (str.length() > 8192) {
                throw new org.apache.thrift.TException("String write contains more than max chars. Size:" + str.length() + ". Max:8192");
            }
            byte[] buf = str.getBytes("UTF-8");
            // Bytes go to the transport with no length prefix or terminator, so the text must
            // itself contain any line endings the peer needs.
            this.trans_.write(buf, 0, buf.length);
        }
        catch (UnsupportedEncodingException e) {
            throw new org.apache.thrift.TException("JVM does not support UTF-8");
        }
    }

    @Override
    public void writeSetBegin(org.apache.thrift.protocol.TSet header) {
    }

    @Override
    public void writeSetEnd() {
    }

    @Override
    public void writeByte(byte b) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write byte to headers");
    }

    @Override
    public void writeDouble(double dub) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write double to headers");
    }

    @Override
    public void writeBinary(java.nio.ByteBuffer buf) throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot write binary to headers");
    }

    @Override
    public void writeStructBegin(org.apache.thrift.protocol.TStruct map) {
    }

    @Override
    public void writeStructEnd() {
    }

    /**
     * A subclass consumes the start line, copies it into os, and returns the readHeaders() state
     * to resume in: 0 when no part of the terminator has been seen, 2 right after a CR LF.
     */
    public abstract int readHeaderStart(ByteArrayOutputStream os) throws org.apache.thrift.transport.TTransportException, org.apache.thrift.protocol.TProtocolException;

    // Copies header bytes until the blank line (CR LF CR LF) that ends the header block.
    public final void readHeaders(ByteArrayOutputStream os, int startState) throws org.apache.thrift.TException {
        int state = startState;
        // Each pass reads one byte and appends it to os, so the output holds everything through
        // the final LF; at most 8192 bytes are read here beyond what readHeaderStart() consumed.
        for (int curLength = 0; curLength < 8192; ++curLength) {
            this.trans_.readAll(this.buffer, 0, 1);
            os.write(this.buffer, 0, 1);

            // The state counts how much of CR LF CR LF has matched: 0 none, 1 CR, 2 CR LF, 3 CR LF
            // CR. Any other byte drops back to 0; for example, CR LF X resets and X counts as
            // ordinary text.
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
                    // Reached only when startState is outside 0 to 3, and only after the first
                    // byte has already been read and copied.
                    throw new org.apache.thrift.TException("Unknown state reading header");
                }
            }
        }
        // Type 1 is INVALID_DATA: no blank line appeared within 8192 bytes.
        throw new org.apache.thrift.protocol.TProtocolException(1, "Header data too long.");
    }

    @Override
    public java.nio.ByteBuffer readBinary() throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot read binary data from headers");
    }

    @Override
    public boolean readBool() throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot read boolean from headers");
    }

    @Override
    public byte readByte() throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot read byte from headers");
    }

    @Override
    public double readDouble() {
        // Always throws, because readI64() refuses to read an i64 from headers.
        return Double.longBitsToDouble(this.readI64());
    }

    @Override
    public org.apache.thrift.protocol.TField readFieldBegin() {
        // Returns null instead of a field header; the list, map, message and set begin reads below
        // do the same.
        return null;
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public short readI16() throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot read i16 from headers");
    }

    @Override
    public int readI32() throws org.apache.thrift.protocol.TProtocolException {
        throw new org.apache.thrift.protocol.TProtocolException(5, "Cannot read i32 from headers");
    }

    @Override
    public long readI64() {
        // readI64() has no throws clause, so the checked exception is thrown through sneakyThrow.
        throw sneakyThrow(new org.apache.thrift.protocol.TProtocolException(5, "Cannot read i64 from headers"));
    }

    @Override
    public org.apache.thrift.protocol.TList readListBegin() {
        return null;
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public org.apache.thrift.protocol.TMap readMapBegin() {
        return null;
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public org.apache.thrift.protocol.TMessage readMessageBegin() {
        return null;
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public org.apache.thrift.protocol.TSet readSetBegin() {
        return null;
    }

    @Override
    public void readSetEnd() {
    }

    @Override
    public String readString() throws org.apache.thrift.TException {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(200);
            // readHeaderStart() runs first because it writes the start line into os, and its
            // return value is the state readHeaders() resumes from.
            this.readHeaders(os, this.readHeaderStart(os));
            // The decoded text includes the start line and the closing CR LF CR LF.
            return os.toString("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new org.apache.thrift.TException("JVM does not support UTF-8");
        }
    }

    @Override
    public org.apache.thrift.protocol.TStruct readStructBegin() {
        // An empty TStruct lets struct reading begin without consuming any bytes.
        return new org.apache.thrift.protocol.TStruct();
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
