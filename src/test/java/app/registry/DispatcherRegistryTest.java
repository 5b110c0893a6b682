/*
 * Exercises two lookup tables. DispatcherRegistry keeps routes in named buckets; resolveTargets
 * walks the buckets in the order they were first used, and each bucket's routes in insertion
 * order, collecting each matching target type once. ProviderRegistry returns the first provider
 * whose registered type accepts the asked type, or null when none does.
 */
package app.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatcherRegistryTest {

    @Test
    public void resolvesEachTargetOnceInBucketThenRouteOrder() {
        DispatcherRegistry registry = new DispatcherRegistry();
        // Trace for source Integer and target CharSequence, reading each route as source then
        // target: Object to String matches; Number to StringBuilder matches; Integer to String
        // matches, but String is already listed; Long to Integer fails, since Integer is not a
        // Long.
        registry.handlersFor("second").add(new DispatcherRegistry.Route<>(Object.class, String.class, null));
        registry.handlersFor("first").add(new DispatcherRegistry.Route<>(Number.class, StringBuilder.class, null));
        registry.handlersFor("first").add(new DispatcherRegistry.Route<>(Integer.class, String.class, null));
        registry.handlersFor("first").add(new DispatcherRegistry.Route<>(Long.class, Integer.class, null));
        // "second" was used first, so its routes come first; String appears once.
        assertEquals(Arrays.asList(String.class, StringBuilder.class), registry.resolveTargets(Integer.class, CharSequence.class));
        // String fits only the Object source, and that route's target String is not an Integer, so
        // nothing resolves.
        assertEquals(Collections.emptyList(), registry.resolveTargets(String.class, Integer.class));
    }

    private static ResourceEncoder<Object> encoder() {
        return new ResourceEncoder<Object>() {
            @Override
            public EncodeStrategy getEncodeStrategy(Options options) {
                return EncodeStrategy.NONE;
            }

            @Override
            public boolean encode(Resource<Object> data, File file, Options options) {
                return false;
            }
        };
    }

    @Test
    public void theFirstProviderWhoseTypeFitsWins() {
        ProviderRegistry registry = new ProviderRegistry();
        ResourceEncoder<Object> numbers = encoder();
        ResourceEncoder<Object> anything = encoder();
        registry.providers.add(new ProviderRegistry.ProviderEntry(Number.class, numbers));
        registry.providers.add(new ProviderRegistry.ProviderEntry(Object.class, anything));
        // Integer is a Number, so the first entry answers; String is not, so the search goes on to
        // the Object entry.
        assertSame(numbers, registry.getProvider(Integer.class));
        assertSame(anything, registry.getProvider(String.class));
        assertNull(new ProviderRegistry().getProvider(String.class));
    }
}
