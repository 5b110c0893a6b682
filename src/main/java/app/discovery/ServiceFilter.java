/*
 * Holds only the Thrift header for a struct-typed filter field with id 1.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class ServiceFilter implements Serializable
{
    public ServiceFilter() {
    }


    public static final TField filterField = new TField("filter", (byte) 12, (short)1);

}
