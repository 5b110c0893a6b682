package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class AddRegistrarListenerArgs implements Serializable {

  /**
   * Built with the same arguments as ListenerRefDescs.CALLBACK_FIELD, but a separate instance.
   */
  public static final TField CALLBACK_FIELD = new TField("listener", (byte) 12, (short) 1);

}
