/*
 * Describes an argument named sid, a string (type 11) at id 1, held in DEVICE_ID_FIELD.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class GetAppIdArgs implements Serializable {

  public static final TField DEVICE_ID_FIELD = new TField("sid", (byte) 11, (short) 1);

}
