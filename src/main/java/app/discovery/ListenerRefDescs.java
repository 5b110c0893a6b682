package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ListenerRefDescs implements Serializable {

  /**
   * sendDeregisterUserListener writes this only when the callback is non-null.
   */
  public static final z9.d_2 LISTENER_FIELD = new z9.d_2("listener", (byte) 12, (short) 1);

}
