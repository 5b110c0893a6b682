package impl;

import provider.Provider;

/**
 * The provider app.factory's ProviderFactoryTwo creates.
 */
public class SecondaryProvider implements Provider {
}
