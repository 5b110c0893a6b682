/*
 * Describes a string-typed (11) success field at id 0 of a reply.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class StringResultDescs implements Serializable {

  public static final TField SUCCESS_FIELD = new TField("success", (byte) 11, (short) 0);

}
