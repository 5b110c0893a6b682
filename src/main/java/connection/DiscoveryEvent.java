package connection;

/** A change of a discovery channel: enabled or disabled. */
public class DiscoveryEvent {
    /**
     * Set once at construction; false means the channel was disabled.
     */
    public final boolean enabled;

    public DiscoveryEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
