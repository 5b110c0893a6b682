package features;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/** The platform's features by type; a lookup gives a holder whose value is null when absent. */
public class FeatureManager {
    public final Map<Class<?>, Feature> features = new ConcurrentHashMap<Class<?>, Feature>();

    public AtomicReference<Feature> getFeature(Class<?> type) {
        // A fresh holder on every call; setting its value does not change the map.
        return new AtomicReference<Feature>(features.get(type));
    }
}
