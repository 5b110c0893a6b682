package app.discovery;

import java.io.Serializable;

import meta.FieldHeader;

public final class FilterQuery implements Serializable
{
    public FilterQuery() {
    }

    /**
     * A single struct-typed field with id 1; this class holds no instance state.
     */
    public static final FieldHeader filterField = new FieldHeader("filter", (byte) 12, (short)1);
}
