package platform;

/** Told when the platform is up (onConnected) and of its later changes. */
public interface PlatformListener {
    void onConnected();

    /**
     * Paired with onConnected; the interface alone sets no order between the calls.
     */
    void onDisconnected();

    void onDiscoveryFailure(int code);

    void onRetry(int code);
}
