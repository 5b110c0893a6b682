package transport;

import discovery.Settings;

/**
 * Fixed settings for opening one input or output channel.
 */
public class ChannelConfig {
    public final Settings transport;
    public final int port;
    public final int timeout;

    /**
     * Only the builder creates instances; its fields are copied once when built.
     */
    private ChannelConfig(ChannelConfigBuilder builder) {
        transport = builder.transport;
        port = builder.port;
        timeout = builder.timeout;
    }

    public static class ChannelConfigBuilder {
        public Settings transport;
        public int port;
        public int timeout;

        public ChannelConfig build() {
            return new ChannelConfig(this);
        }
    }
}
