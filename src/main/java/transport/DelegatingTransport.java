/*
 * Thrift transport whose overridden methods forward to the transport held in the public delegate
 * field. Reads turn an end-of-file error into a return of -1 instead of an exception.
 * BridgeTransport extends it to add a handshake in open().
 */
package transport;

public class DelegatingTransport extends org.apache.thrift.transport.TTransport {

    /**
     * Public so subclasses can reach the wrapped transport; close(), flush() and isOpen() check it
     * for null before use.
     */
    public org.apache.thrift.transport.TTransport delegate;

    // Error type 4 from the delegate is reported as -1 (end of stream).
    @Override
    public int read(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
        try {
            return this.delegate.read(buf, off, len);
        } catch (org.apache.thrift.transport.TTransportException of) {
            if (of.getType() != 4) {
                throw of;
            }
            return -1;
        }
    }

    @Override
    public int readAll(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
        try {
            return this.delegate.readAll(buf, off, len);
        } catch (org.apache.thrift.transport.TTransportException ex) {
            // Callers of readAll() must check for -1, because this value replaces the exception
            // that would otherwise report that the stream ended.
            if (ex.getType() != 4) {
                throw ex;
            }
            return -1;
        }
    }

    public DelegatingTransport(org.apache.thrift.transport.TTransport t) {
        this.delegate = t;
    }

    @Override
    public void close() {
        if (this.delegate == null) {
            return;
        }
        try {
            // Buffered output is flushed before closing so it is sent first; a failing flush is
            // ignored so the close still happens.
            this.delegate.flush();
        } catch (Exception exep) {
        }
        this.delegate.close();
    }

    @Override
    public void consumeBuffer(int timeout) {
        this.delegate.consumeBuffer(timeout);
    }

    @Override
    public void flush() throws org.apache.thrift.transport.TTransportException {
        if (this.delegate == null) {
            return;
        }
        this.delegate.flush();
    }

    @Override
    public byte[] getBuffer() {
        return this.delegate.getBuffer();
    }

    @Override
    public int getBufferPosition() {
        return this.delegate.getBufferPosition();
    }

    @Override
    public int getBytesRemainingInBuffer() {
        return this.delegate.getBytesRemainingInBuffer();
    }

    @Override
    public boolean isOpen() {
        if (this.delegate == null) {
            return false;
        }
        return this.delegate.isOpen();
    }

    @Override
    public void open() throws org.apache.thrift.transport.TTransportException {
        this.delegate.open();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws org.apache.thrift.transport.TTransportException {
        this.delegate.write(buf, off, len);
    }
}
