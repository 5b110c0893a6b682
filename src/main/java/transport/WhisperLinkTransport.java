/*
 * Wraps an inner transport and adds a one-time text handshake around the Thrift data. On a client,
 * open() writes the request and the first read() reads the answer. On a server, open() parses the
 * request and sets statusCode to 200. flushHeaders() then writes the answer lazily, on the first
 * write, flush, close or finishHandshake. headersWritable and responseRead make each side's header
 * step happen at most once. Most of the remaining public fields are plain state that no method
 * here reads.
 */
package transport;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.discovery.Device;
import app.discovery.DeviceInfo;
import app.discovery.ServiceDescription;
import work.errors.StatusException;

/**
 * A service connection over any transport, opened with an HTTP-style exchange: the client sends
 * "POST /<service id> HTTP/1.1" with its device, connection id, channel and protocol as headers;
 * the server answers "HTTP/1.1 <statusCode>" with its headers before its first data (or on close
 * when it fails), and the client reads that answer before its first read. Thrift data follows.
 */
public class WhisperLinkTransport extends TTransport {
    public final TTransport innerTransport;
    public final boolean isClient;
    public Device device;
    public Device localDevice;
    public ServiceDescription description;
    public String connectionId;
    public String channel;
    public String protocol;
    public String clientId;
    public ChannelIdResolver resolver;
    public boolean secure;
    public String route;
    public String sourceServicesHash;
    public int connectionInfoVersion;
    public String accountHint;
    public String deviceMetadata;

    /**
     * Stays -1 until a server's open() sets 200 or a client's readResponse() parses the answer.
     */
    public int statusCode = -1;
    public Map<String, String> headers;
    public TProtocol clientSpec;
    public boolean needsConnectionInfo;
    public boolean headersWritable;
    public boolean responseRead;

    // Connection details a router copies from an incoming connection to the service's one.
    public TTransport associatedTransport;
    public int protocolVersion;
    public int flags;
    public int timeout;
    public Object pendingAuth;
    public DeviceInfo deviceInfo;
    public String localAddress;
    public String sessionKey;
    public String sessionToken;
    public Object authData;
    public String authMethod;
    public Object authToken;
    public String appConnInfo;
    public boolean directAppConnection;

    /**
     * The client's connectionId may be null; open() then makes one.
     */
    public WhisperLinkTransport(TTransport innerTransport, String clientId, ServiceDescription description,
                                Device localDevice, Device remoteDevice, boolean isClient, ChannelIdResolver resolver,
                                String connectionId, String channel, String protocol, boolean secure,
                                String sourceServicesHash, int connectionInfoVersion, String route, String accountHint,
                                String deviceMetadata) {
        this.innerTransport = innerTransport;
        this.clientId = clientId;
        this.description = description;
        this.localDevice = localDevice;
        this.device = remoteDevice;
        this.isClient = isClient;
        this.resolver = resolver;
        this.connectionId = connectionId;
        this.channel = channel;
        this.protocol = protocol;
        this.secure = secure;
        this.sourceServicesHash = sourceServicesHash;
        this.connectionInfoVersion = connectionInfoVersion;
        this.route = route;
        this.accountHint = accountHint;
        this.deviceMetadata = deviceMetadata;
        // A client's header fields may be set until open() writes them.
        this.headersWritable = isClient;
    }

    /** The error a refusing status code stands for. */
    public static StatusException fromCode(int code) {
        // For example, code 403 gives a StatusException with the message "Connection refused with
        // status 403".
        return new StatusException(code, "Connection refused with status " + code);
    }

    @Override
    public boolean isOpen() {
        return innerTransport.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        // An inner transport that is already open is reused as it is.
        if (!innerTransport.isOpen()) {
            innerTransport.open();
        }
        if (isClient) {
            // The generated UUID stays in the field, so getConnectionIdentifier() returns the same
            // id that was sent.
            if (connectionId == null) {
                connectionId = UUID.randomUUID().toString();
            }
            // For serviceId "x" the first line is "POST /x HTTP/1.1". appendHeader leaves out any
            // header whose value is null, such as the uuid when localDevice is null.
            StringBuilder request = new StringBuilder("POST /").append(description.serviceId).append(" HTTP/1.1\r\n");
            appendHeader(request, "x-amzn-dev-uuid", localDevice == null ? null : localDevice.uuid);
            appendHeader(request, "x-amzn-conn-id", connectionId);
            appendHeader(request, "x-amzn-channel", channel);
            appendHeader(request, "x-amzn-protocol", protocol);
            // The empty line ends the header block. writeText flushes, so the server can read the
            // request before any Thrift data is written.
            writeText(request.append("\r\n").toString());
            headersWritable = false;
        } else {
            String block;
            try {
                // Transport errors pass through unchanged. Any other Thrift error while reading
                // the block becomes a StatusException with code 400.
                block = new HttpRequestHeaderTransport(innerTransport).readString();
            } catch (TTransportException e) {
                throw e;
            } catch (TException e) {
                throw new StatusException(400, e);
            }
            String[] lines = block.split("\r\n");
            String[] start = lines[0].split(" ");
            Map<String, String> request = parseHeaders(lines);
            // The server replaces the constructor's description and device with new ones that
            // carry only the service id and the uuid. The channel field keeps its constructor
            // value.
            description = new ServiceDescription();
            // "POST /svc HTTP/1.1" split on spaces gives "/svc" at index 1, and substring(1) drops
            // the slash to leave "svc".
            description.serviceId = start[1].substring(1);
            device = new Device();
            device.uuid = request.get("x-amzn-dev-uuid");
            connectionId = request.get("x-amzn-conn-id");
            protocol = request.get("x-amzn-protocol");
            // The answer defaults to 200. statusCode and headers can still be changed before the
            // first write, because flushHeaders reads them only then.
            statusCode = 200;
            headersWritable = true;
        }
    }

    /** Server side: whether the answer's status and headers are still to be written. */
    public boolean needsFlush() {
        return !isClient && headersWritable;
    }

    /** Server side: writes the answer (status line and headers) once. */
    public void flushHeaders() throws TTransportException {
        if (!needsFlush()) {
            return;
        }
        // The flag is cleared before writing, so if the write fails, a later flush or close does
        // not try again.
        headersWritable = false;
        // Code 200 gives "HTTP/1.1 200 OK"; any other code, for example 404, gives "HTTP/1.1 404
        // Error".
        StringBuilder answer = new StringBuilder("HTTP/1.1 ").append(statusCode).append(statusCode == 200 ? " OK" : " Error").append("\r\n");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                appendHeader(answer, header.getKey(), header.getValue());
            }
        }
        writeText(answer.append("\r\n").toString());
        innerTransport.flush();
    }

    /** Client side: reads the server's answer; statusCode and headers hold it. */
    public void readResponse() throws TTransportException {
        if (responseRead) {
            return;
        }
        // The flag is set before reading, so the answer is read at most once even if the read
        // fails.
        responseRead = true;
        String block;
        try {
            block = new HttpResponseHeaderTransport(innerTransport).readString();
        } catch (TTransportException e) {
            throw e;
        } catch (TException e) {
            throw new TTransportException(e);
        }
        String[] lines = block.split("\r\n");
        // "HTTP/1.1 200 OK" gives 200 from its second token. A non-numeric code throws
        // NumberFormatException.
        statusCode = Integer.parseInt(lines[0].split(" ")[1]);
        headers = parseHeaders(lines);
    }

    /**
     * The protocol wraps this transport rather than the inner one, so every read and write passes
     * through the handshake steps.
     */
    public TProtocol getProtocol() {
        return toProtocol(this);
    }

    public TProtocol toProtocol(TTransport transport) {
        // Any other protocol value, null included, gives the binary protocol.
        return "compact".equals(protocol) ? new TCompactProtocol(transport) : new TBinaryProtocol(transport);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        // The client checks the status only before its first read. Its writes can go out before
        // the answer arrives.
        if (isClient && !responseRead) {
            readResponse();
            if (statusCode != 200) {
                throw fromCode(statusCode);
            }
        }
        return innerTransport.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        // On a server, the answer precedes the first data bytes. On a client, needsFlush() is
        // false, so this call does nothing.
        flushHeaders();
        innerTransport.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        flushHeaders();
        innerTransport.flush();
    }

    @Override
    public void close() {
        // A failure while writing the pending answer is swallowed, so the inner transport is still
        // closed.
        try {
            flushHeaders();
        } catch (TTransportException e) {
            // The peer is gone; closing goes on.
        }
        innerTransport.close();
    }

    public Device getDevice() {
        return device;
    }

    public String getConnectionIdentifier() {
        return connectionId;
    }

    /** Server side, once the connection is handed to its service: the answer goes out now. */
    public void finishHandshake() throws TTransportException {
        // This sends the answer even when the service has not written anything yet.
        flushHeaders();
    }

    private void writeText(String text) throws TTransportException {
        // The header text is sent as UTF-8 bytes.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        innerTransport.write(bytes, 0, bytes.length);
        innerTransport.flush();
    }

    private static void appendHeader(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(name).append(": ").append(value).append("\r\n");
        }
    }

    private static Map<String, String> parseHeaders(String[] lines) {
        Map<String, String> map = new HashMap<String, String>();
        // Index 0 holds the start line and is skipped. Lines with no colon, or a colon at index 0,
        // are ignored, and a repeated name keeps its last value. For example, "X-Amzn-Conn-Id:
        // abc" is stored as "x-amzn-conn-id" → "abc".
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                map.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
            }
        }
        return map;
    }
}
