package base;

import provider.Provider;

/**
 * Makes a new Provider on each create() (app.factory holds three singletons of it).
 */
public abstract class ProviderFactory {
    /**
     * Subclasses build the Provider here; nothing in this class caches it between calls.
     */
    public abstract Provider create();
}
