/*
 * Holds only the Thrift header for a list-typed success field with id 0.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class SuccessResult implements Serializable
{
    public SuccessResult() {
    }


    public static final TField successField = new TField("success", (byte) 15, (short)0);

}
