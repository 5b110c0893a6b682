package app.eventloop;

/** Resolver handed to ServiceConfigParser; the parser only requires it to be present. */
public class ServiceRegistry {
    public final int mode;

    public ServiceRegistry(int mode) {
        // Stored as given; nothing here checks the value.
        this.mode = mode;
    }
}
