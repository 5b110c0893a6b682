package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class AddRegistrarListenerArgs implements Serializable {

  /**
   * Built with the same arguments as ListenerRefDescs.LISTENER_FIELD, but a separate instance.
   */
  public static final z9.d_2 LISTENER_FIELD = new z9.d_2("listener", (byte) 12, (short) 1);

}
