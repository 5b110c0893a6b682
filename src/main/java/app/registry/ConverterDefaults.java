package app.registry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import r5.k_2;

import x4.j_2;
import x4.t_2;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ConverterDefaults {
    // Shared placeholder path built from Object types only.
    public static final t_2<?, ?, ?> defaultBinding =
            new t_2<>(Object.class, Object.class, Object.class,
                    Collections.singletonList(new j_2(Object.class, Object.class, Object.class,
                            Collections.emptyList(), new j5.d_2<>(), null)), null);

    // Keyed by k_2; values are t_2 paths of the same shape as defaultBinding.
    public final s.a_2<k_2, t_2<?, ?, ?>> routes = new s.a_2<>();

    // Holds one k_2 that threads can read and replace atomically without locking.
    public final AtomicReference<k_2> currentKey = new AtomicReference<>();

}
