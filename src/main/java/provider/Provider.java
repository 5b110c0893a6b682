package provider;

/**
 * What a base.ProviderFactory creates.
 */
public interface Provider {
}
