package app.json;

import java.util.Collection;
import java.util.Collections;

import l6.d_2;

import n6.b_2;

/**
 * The default collect always yields an immutable empty list; subclasses still supply create.
 */
public abstract class BaseCollector implements Collector {
    @Override
    public Collection<b_2> collect(d_2 ctx) {
        return Collections.emptyList();
    }
}
