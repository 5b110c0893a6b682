/*
 * Hands out a new SecondaryProvider on every create() call, reached through the single shared
 * instance of this ProviderFactory subclass.
 */
package app.factory;

import base.ProviderFactory;
import impl.SecondaryProvider;
import provider.Provider;

public class ProviderFactoryTwo extends ProviderFactory {
    public static final ProviderFactoryTwo instance = new ProviderFactoryTwo();

    @Override
    public Provider create() {
        return new SecondaryProvider();
    }
}
