package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterServiceArgs implements Serializable {

  /**
   * Matches RegisterServiceArgs.SERVICE_DESCRIPTION_FIELD in name and numbers, as a separate instance.
   */
  public static final TField SERVICE_DESCRIPTION_FIELD = new TField("description", (byte) 12, (short) 1);

}
