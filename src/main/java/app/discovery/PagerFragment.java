/*
 * Holds a success descriptor, struct type 12 at id 0, the same as AckResultDescs.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class PagerFragment implements Serializable {

  public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short) 0);

}
