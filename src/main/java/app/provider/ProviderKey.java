package app.provider;

/** Key type of DescriptionCache.getDispatchMap's view. */
public interface ProviderKey {
}
