/*
 * Groups decoder routes into named buckets and answers which output classes can be produced from
 * an input class. handlersFor creates a bucket the first time it is asked for and hands back the
 * bucket's list for callers to fill. resolveTargets walks the buckets in that first-request order.
 * Both methods lock on the registry instance.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DispatcherRegistry {

    // Holds each bucket name in the order it was first requested, and this order is the search
    // order of resolveTargets.
    public final List<String> names = new ArrayList<>();
    public final Map<String, List<Route<?, ?>>> handlersByName = new HashMap<>();

    // Returns the stored list itself, so routes added to it are seen by later lookups; repeated
    // calls with the same name give the same list.
    public final synchronized List<Route<?, ?>> handlersFor(String bucket) {
        if (!names.contains(bucket))
            names.add(bucket);
        List<Route<?, ?>> list = handlersByName.get(bucket);
        if (list == null) {
            list = new ArrayList<>();
            handlersByName.put(bucket, list);
        }
        return list;
    }

    public synchronized <T, R> List<Class<R>> resolveTargets(Class<T> inType, Class<R> anyOut) {
        List<Class<R>> results = new ArrayList<>();
        for (final String name : names) {
            final List<Route<?, ?>> group = handlersByName.get(name);
            if (group == null)
                continue;
            for (final Route<?, ?> route : group) {
                // For example, a route from Object to String matches resolveTargets(Integer.class,
                // CharSequence.class), because Object accepts Integer and CharSequence accepts
                // String.
                if (route.matches(inType, anyOut)) {
                    // A target reachable through several routes is listed once, at the position of
                    // its first match.
                    if (!results.contains(route.targetType)) {
                        results.add((Class<R>) route.targetType);
                    }
                }
            }
        }
        return results;
    }

    public static class Route<T, R> {

        public final Class<T> sourceType;
        public final Class<R> targetType;
        public final ResourceDecoder<T, R> transform;

        public Route(Class<T> sourceType, Class<R> targetType, ResourceDecoder<T, R> transform) {
            this.sourceType = sourceType;
            this.targetType = targetType;
            this.transform = transform;
        }

        /**
         * The route must accept the input type and must produce something assignable to the
         * requested output type.
         */
        public boolean matches(Class<?> inType, Class<?> outType) {
            return sourceType.isAssignableFrom(inType)
                    && outType.isAssignableFrom(targetType);
        }
    }
}
