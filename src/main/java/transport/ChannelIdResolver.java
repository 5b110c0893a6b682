package transport;

/**
 * Resolves four strings to an int id; WhisperLinkServerTransport keeps one as a field.
 */
public interface ChannelIdResolver {

    public int resolveId(String first, String second, String third, String fourth);
}
