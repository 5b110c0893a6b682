/*
 * Reads an HTTP response's status line for HeaderTransport, checking its first byte and scanning
 * to the line's CR LF, then leaves the header lines to readHeaders().
 */
package transport;

import java.io.ByteArrayOutputStream;

public class HttpResponseHeaderTransport extends HeaderTransport {
    public HttpResponseHeaderTransport(org.apache.thrift.transport.TTransport transport) {
        super(transport);
    }

    // Reads the status line up to its CR LF and returns the state reached after it.
    @Override
    public int readHeaderStart(ByteArrayOutputStream os) throws org.apache.thrift.transport.TTransportException, org.apache.thrift.protocol.TProtocolException {
        this.trans_.readAll(this.buffer, 0, 1);
        // 72 is ASCII 'H'.
        if (this.buffer[0] != 72) {
            throw new HeaderException(this.buffer[0], 1, "Response header must start with HTTP");
        }
        os.write(this.buffer, 0, 1);

        // The 8 bytes after 'H' are copied without checks; for 'HTTP/1.1 200 OK' they are 'TTP/1.1
        // '.
        this.trans_.readAll(this.buffer, 0, 8);
        os.write(this.buffer, 0, 8);

        int state = 0;
        // Counting starts at 1, so at most 8191 more bytes are scanned for the end of the status
        // line.
        for (int count = 1; count < 8192; ++count) {
            this.trans_.readAll(this.buffer, 0, 1);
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
                        // Returning 2 tells readHeaders() that a CR LF was just read, so one more
                        // CR LF ends the block; for 'HTTP/1.1 200 OK' with no headers,
                        // readHeaders() then reads just the last two bytes.
                        return 2;
                    }
                    state = 0;
                    break;
                }
                default: {
                    throw new org.apache.thrift.protocol.TProtocolException(1, "Unknown state reading header.");
                }
            }
        }
        throw new org.apache.thrift.protocol.TProtocolException(1, "Response header text too long");
    }
}
