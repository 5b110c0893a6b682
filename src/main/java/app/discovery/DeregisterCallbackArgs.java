/*
 * Describes an argument named cb, a struct (type 12) at field id 1.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterCallbackArgs implements Serializable {

  public static final TField CALLBACK_FIELD = new TField("cb", (byte) 12, (short) 1);

}
