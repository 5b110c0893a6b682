package transport;

import exception.CodedTransportException;
import connection.Logger;

/**
 * Server transport that turns each accepted connection into an opened WhisperLinkTransport.
 */
public class WhisperLinkServerTransport extends TransportWrapper {
    public String channelId;
    public ChannelIdResolver resolver;
    public boolean secure;

    public WhisperLinkServerTransport(ba.c_2 ci, String channelId) {
        super(ci);
        this.resolver = null;
        this.channelId = channelId;
        this.secure = false;
    }

    /**
     * userBuffered is not used here; useCert alone sets secure.
     */
    public WhisperLinkServerTransport(ba.c_2 ci, String channelId, boolean userBuffered,
                                      final boolean useCert) {
        super(ci);
        this.resolver = null;
        this.channelId = channelId;
        this.secure = useCert;
    }

    @Override
    public ba.e_2 b() throws ba.f_2 {
        Logger.info("TWhisperLinkServerTransport", "WL Transport AcceptImpl chan=" + channelId, null);
        try {
            WhisperLinkTransport returnTransport = new WhisperLinkTransport(delegate.a(), null, null, null, null,
                    false, this.resolver, null, channelId, null, secure, null, 0, null, null, null);
            try {
                // The open handshake happens during accept, so callers get a connection that is
                // ready to use.
                returnTransport.open();
                return returnTransport;

            } catch (CodedTransportException hex) {
                Logger.error("TWhisperLinkServerTransport", "Fail to open TWhisperLinkTransport during " +
                        "TWhisperLinkServerTransport accept", hex);
                // The half-opened transport is closed before the error is thrown again.
                returnTransport.a();
                // Keeps the coded error type when the error is wrapped again.
                throw new CodedTransportException(hex.w, hex);
            } catch (ba.f_2 e) {
                Logger.error("TWhisperLinkServerTransport", "Fail to open TWhisperLinkTransport during " +
                        "TWhisperLinkServerTransport accept", e);
                returnTransport.a();
                throw new ba.f_2(e);
            }
        } catch (CodedTransportException hex) {
            throw hex;
        } catch (ba.f_2 of) {
            throw of;
        } catch (Exception e) {
            Logger.info("TWhisperLinkServerTransport", "Problem accepting connection", e);
            try {
                // Errors from this call are ignored, so the original failure is what gets thrown.
                delegate.c();
            } catch (Exception ex) {
            }
            throw new ba.f_2(e);
        }
    }
}
