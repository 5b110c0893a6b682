package transport;

/**
 * Supplies the available channels as an array.
 */
public interface ChannelSource {

    public Channel[] getChannels();
}
