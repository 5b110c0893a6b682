/*
 * Holds the descriptor for a reply's field 0, named success, of Thrift struct type 12.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class AckResultDescs implements Serializable {

  public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short) 0);

}
