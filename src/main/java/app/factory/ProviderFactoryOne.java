/*
 * Hands out a new PrimaryProvider on every create() call, reached through the single shared
 * instance of this ProviderFactory subclass.
 */
package app.factory;

import base.ProviderFactory;
import impl.PrimaryProvider;
import provider.Provider;

public class ProviderFactoryOne extends ProviderFactory {
    public static final ProviderFactoryOne instance = new ProviderFactoryOne();

    @Override
    public Provider create() {
        return new PrimaryProvider();
    }
}
