package app.server;

import app.discovery.ServiceDescription;

/** Base of the hosted system services: their description; start/stop hooks do nothing by default. */
public abstract class BaseService implements ServiceProcessor {
    public ServiceDescription description;

    /**
     * The field is public, so getDescription returns whatever is set there now.
     */
    public BaseService(ServiceDescription description) {
        this.description = description;
    }

    @Override
    public ServiceDescription getDescription() {
        return description;
    }

    /**
     * Subclasses override only the hooks they need.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    /** Callback types the service sends to its listeners. */
    public Class<?>[] getListenerTypes() {
        // With no override, the service declares no listener types.
        return new Class<?>[0];
    }
}
