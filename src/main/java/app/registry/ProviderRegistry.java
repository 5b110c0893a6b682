/*
 * Finds the resource encoder for a class by scanning the providers in insertion order while
 * holding the instance lock.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class ProviderRegistry {
    public final List<ProviderEntry<?>> providers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> getProvider(Class<Z> resource) {
        for (int i = 0, sz = providers.size(); i < sz; i++) {
            final ProviderEntry<?> entry = providers.get(i);
            // The first match wins, so an entry for a supertype placed earlier hides a narrower
            // entry placed later; no match returns null.
            if (entry.type.isAssignableFrom(resource))
                return (ResourceEncoder<Z>) entry.provider;
        }
        return null;
    }

    public static final class ProviderEntry<T> {
        public final Class<T> type;
        public final ResourceEncoder<T> provider;

        public ProviderEntry(Class<T> type, ResourceEncoder<T> provider) {
            this.type = type;
            this.provider = provider;
        }
    }
}
