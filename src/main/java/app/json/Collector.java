package app.json;

import java.util.Collection;

import l6.d_2;

import n6.b_2;

public interface Collector {
    /**
     * Implementations may return an empty collection when there is nothing to collect.
     */
    Collection<b_2> collect(d_2 ctx);

    d_2 create();
}
