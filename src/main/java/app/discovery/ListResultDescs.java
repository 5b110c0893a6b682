/*
 * Describes a list-typed (15) success field at id 0 of a reply.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ListResultDescs implements Serializable {

  public static final TField SUCCESS_FIELD = new TField("success", (byte) 15, (short) 0);

}
