package app.registry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ConverterDefaults {
    // Shared placeholder path built from Object types only.
    public static final LoadPath<?, ?, ?> defaultBinding =
            new LoadPath<>(Object.class, Object.class, Object.class,
                    Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new com.bumptech.glide.load.resource.transcode.UnitTranscoder<>(), null)), null);

    // Keyed by MultiClassKey; values are LoadPath paths of the same shape as defaultBinding.
    public final androidx.collection.ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> routes = new androidx.collection.ArrayMap<>();

    // Holds one MultiClassKey that threads can read and replace atomically without locking.
    public final AtomicReference<MultiClassKey> currentKey = new AtomicReference<>();

}
