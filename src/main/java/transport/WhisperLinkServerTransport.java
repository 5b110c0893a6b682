/*
 * Server transport that turns each connection accepted from its delegate into an opened
 * WhisperLinkTransport tied to a channel id. If opening fails, the new connection is closed and
 * the error is rethrown; any other failure closes the delegate server transport itself.
 */
package transport;

import work.errors.StatusException;
import connection.Logger;

public class WhisperLinkServerTransport extends TransportWrapper {
    public String channelId;
    /**
     * Both constructors set this to null, so it reaches WhisperLinkTransport as null unless
     * assigned later.
     */
    public ChannelIdResolver resolver;
    public boolean secure;

    public WhisperLinkServerTransport(org.apache.thrift.transport.TServerTransport ci, String channelId) {
        super(ci);
        this.resolver = null;
        this.channelId = channelId;
        this.secure = false;
    }

    public WhisperLinkServerTransport(org.apache.thrift.transport.TServerTransport ci, String channelId, boolean userBuffered,
                                      final boolean useCert) {
        super(ci);
        this.resolver = null;
        this.channelId = channelId;
        // useCert sets secure, which is passed to each WhisperLinkTransport this creates.
        this.secure = useCert;
    }

    @Override
    protected org.apache.thrift.transport.TTransport acceptImpl() throws org.apache.thrift.transport.TTransportException {
        Logger.info("TWhisperLinkServerTransport", "WL Transport AcceptImpl chan=" + channelId, null);
        try {
            WhisperLinkTransport returnTransport = new WhisperLinkTransport(delegate.accept(), null, null, null, null,
                    false, this.resolver, null, channelId, null, secure, null, 0, null, null, null);
            try {
                // A connection is returned only after open() succeeds.
                returnTransport.open();
                return returnTransport;

            } catch (StatusException hex) {
                // StatusException is handled first so its type is kept in the rethrown exception
                // instead of becoming a plain transport error.
                Logger.error("TWhisperLinkServerTransport", "Fail to open TWhisperLinkTransport during " +
                        "TWhisperLinkServerTransport accept", hex);
                returnTransport.close();
                throw new StatusException(hex.getType(), hex);
            } catch (org.apache.thrift.transport.TTransportException e) {
                Logger.error("TWhisperLinkServerTransport", "Fail to open TWhisperLinkTransport during " +
                        "TWhisperLinkServerTransport accept", e);
                returnTransport.close();
                throw new org.apache.thrift.transport.TTransportException(e);
            }
        } catch (StatusException hex) {
            // These were already logged and handled above, so they pass through unchanged.
            throw hex;
        } catch (org.apache.thrift.transport.TTransportException of) {
            throw of;
        } catch (Exception e) {
            Logger.info("TWhisperLinkServerTransport", "Problem accepting connection", e);
            try {
                // Errors from this close are ignored so the original cause is the one that gets
                // thrown.
                delegate.close();
            } catch (Exception ex) {
            }
            throw new org.apache.thrift.transport.TTransportException(e);
        }
    }
}
