package transport;

/**
 * Readiness check; the nested Empty class is the return type of
 * SecureTransportFactory.authenticate.
 */
public interface Checkable {

    public boolean isReady();

    public static class Empty {

    }
}
