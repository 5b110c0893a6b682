package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterServiceArgs implements Serializable {

  /**
   * Matches RegisterServiceArgs.DESCRIPTION_FIELD in name and numbers, as a separate instance.
   */
  public static final z9.d_2 DESCRIPTION_FIELD = new z9.d_2("description", (byte) 12, (short) 1);

}
