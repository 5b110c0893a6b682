package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterCallbackArgs implements Serializable {

  /**
   * Same byte and short as the listener descriptors, but named cb.
   */
  public static final z9.d_2 CB_FIELD = new z9.d_2("cb", (byte) 12, (short) 1);

}
