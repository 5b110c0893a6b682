package impl;

import provider.Provider;

/**
 * The provider app.factory's ProviderFactoryThree creates.
 */
public class TertiaryProvider implements Provider {
}
