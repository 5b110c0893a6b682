package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class RemoveRegistrarListenerArgs implements Serializable {

  /**
   * Same arguments as AddRegistrarListenerArgs.LISTENER_FIELD, kept as its own instance.
   */
  public static final z9.d_2 LISTENER_FIELD = new z9.d_2("listener", (byte) 12, (short) 1);

}
