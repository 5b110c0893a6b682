/*
 * Hands out a new TertiaryProvider on every create() call, reached through the single shared
 * static instance of this ProviderFactory subclass.
 */
package app.factory;

import base.ProviderFactory;
import impl.TertiaryProvider;
import provider.Provider;

public class ProviderFactoryThree extends ProviderFactory {
    public static final ProviderFactoryThree instance = new ProviderFactoryThree();

    @Override
    public Provider create() {
        return new TertiaryProvider();
    }
}
