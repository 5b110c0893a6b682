package platform;

/** No platform or registry service of the asked type. */
public class ServiceNotFoundException extends RuntimeException {
    /**
     * Every instance has the same message; only this code tells cases apart.
     */
    public final int code;

    public ServiceNotFoundException(int code) {
        super("Service not found");
        this.code = code;
    }
}
