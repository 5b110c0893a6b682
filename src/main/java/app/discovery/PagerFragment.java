package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class PagerFragment implements Serializable {

  /**
   * A single success descriptor with short 0, and no instance state.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 12, (short) 0);

}
