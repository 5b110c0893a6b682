package app.registry;

import java.util.ArrayList;
import java.util.List;

import v4.g_2;

public class ProviderRegistry {
    public final List<ProviderEntry<?>> providers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z> g_2<Z> getProvider(Class<Z> resource) {
        for (int i = 0, sz = providers.size(); i < sz; i++) {
            final ProviderEntry<?> entry = providers.get(i);
            if (entry.type.isAssignableFrom(resource))
                return (g_2<Z>) entry.provider;
        }
        return null;
    }

    public static final class ProviderEntry<T> {
        public final Class<T> type;
        public final g_2<T> provider;

        public ProviderEntry(Class<T> type, g_2<T> provider) {
            this.type = type;
            this.provider = provider;
        }
    }
}
