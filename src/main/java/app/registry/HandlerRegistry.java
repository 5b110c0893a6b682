package app.registry;

import java.util.ArrayList;
import java.util.List;

import v4.a_2;

public class HandlerRegistry {
    public final List<Binding<?>> entries = new ArrayList<>();

    /**
     * Pairs a class with a converter of the same type parameter, so the two cannot disagree at
     * compile time.
     */
    public static final class Binding<T> {
        public final Class<T> type;
        public final a_2<T> converter;

        public Binding(Class<T> type, a_2<T> converter) {
            this.type = type;
            this.converter = converter;
        }
    }
}
