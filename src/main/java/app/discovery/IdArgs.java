package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class IdArgs implements Serializable {

  /**
   * Same byte and short as GetAppIdArgs.DEVICE_ID_FIELD, but named id.
   */
  public static final TField ID_FIELD = new TField("id", (byte) 11, (short) 1);

}
