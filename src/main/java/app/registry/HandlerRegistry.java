/*
 * Ordered list that pairs a data class with the Encoder for it; callers read and add entries
 * directly, with no lookup or locking here.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class HandlerRegistry {
    public final List<Binding<?>> entries = new ArrayList<>();

    public static final class Binding<T> {
        public final Class<T> type;
        public final Encoder<T> converter;

        public Binding(Class<T> type, Encoder<T> converter) {
            this.type = type;
            this.converter = converter;
        }
    }
}
