/*
 * Immutable route plus connect and read timeouts, copied from Builder's public fields by build();
 * fields left unset stay null or 0.
 */
package transport;

import app.discovery.Route;

public class ChannelConfig {
    public final Route route;
    public final int connectTimeout;
    public final int readTimeout;

    private ChannelConfig(Builder builder) {
        route = builder.route;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static class Builder {
        public Route route;
        public int connectTimeout;
        public int readTimeout;

        public ChannelConfig build() {
            return new ChannelConfig(this);
        }
    }
}
