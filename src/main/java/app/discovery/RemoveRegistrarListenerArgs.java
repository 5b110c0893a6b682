package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class RemoveRegistrarListenerArgs implements Serializable {

  /**
   * Same arguments as AddRegistrarListenerArgs.CALLBACK_FIELD, kept as its own instance.
   */
  public static final TField CALLBACK_FIELD = new TField("listener", (byte) 12, (short) 1);

}
