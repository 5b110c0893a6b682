package impl;

import provider.Provider;

/**
 * The provider app.factory's ProviderFactoryOne creates.
 */
public class PrimaryProvider implements Provider {
}
