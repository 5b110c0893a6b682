package app.discovery;

import java.io.Serializable;

import meta.FieldHeader;

public final class ServiceFilter implements Serializable
{
    public ServiceFilter() {
    }


    /**
     * Same name, id and type as FilterQuery.filterField. Keep the two in step.
     */
    public static final FieldHeader filterField = new FieldHeader("filter", (byte) 12, (short)1);

}
