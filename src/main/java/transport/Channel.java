/*
 * Contract for a named channel with start/stop lifecycle and an ordering.
 */
package transport;

public interface Channel extends Comparable<Channel> {

    ChannelProperties getProperties();

    void start();

    void stop();

    boolean isActive();

    String getName();
}
