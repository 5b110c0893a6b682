/*
 * Reads an HTTP request's start line for HeaderTransport, checking the method's first letter, then
 * leaves the header lines to readHeaders().
 */
package transport;

import work.errors.StatusException;

import java.io.ByteArrayOutputStream;

public class HttpRequestHeaderTransport extends HeaderTransport {
    public HttpRequestHeaderTransport(org.apache.thrift.transport.TTransport transport) {
        super(transport);
    }

    // Reads the request line up to the second space, then the 8-byte protocol version.
    @Override
    public int readHeaderStart(ByteArrayOutputStream os) throws org.apache.thrift.transport.TTransportException, HeaderException {
        this.trans_.readAll(this.buffer, 0, 1);
        // 80 and 71 are ASCII 'P' and 'G'; only this first byte of the method is checked.
        if (this.buffer[0] != 80 && this.buffer[0] != 71) {
            throw new HeaderException(this.buffer[0], 1, "HTTP request must start with POST or GET");
        }
        os.write(this.buffer, 0, 1);
        int count = 0;
        int spaceCount = 0;
        while (spaceCount != 2) {
            this.trans_.readAll(this.buffer, 0, 1);
            if (this.buffer[0] == 32) {
                ++spaceCount;
            }
            os.write(this.buffer, 0, 1);
            ++count;
            // Reading a 265th byte after the first raises HTTP 414, even when that byte is the
            // second space.
            if (count > 264) {
                throw new StatusException(414, "URI too long when reading HTTP header");
            }
        }
        this.trans_.readAll(this.buffer, 0, 8);
        os.write(this.buffer, 0, 8);

        // No part of the terminator has been matched yet; for example, with 'GET / HTTP/1.1'
        // followed by CR LF CR LF, this method stops after '1.1' and readHeaders() reads the four
        // final bytes.
        return 0;
    }
}
