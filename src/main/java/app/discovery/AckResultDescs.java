package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class AckResultDescs implements Serializable {

  /**
   * Named success with short 0; the argument descriptors start at 1.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 12, (short) 0);

}
