/*
 * Field header for removeStatusCallback's cb argument, written as a struct with id 1.
 */
package app.remote;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class StatusCallbackRemoveFields implements Serializable
{
    public static final TField callbackField = new TField("cb", (byte) 12, (short) 1);
}
