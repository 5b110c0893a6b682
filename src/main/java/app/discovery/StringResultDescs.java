package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class StringResultDescs implements Serializable {

  /**
   * Named success with short 0 and byte 11.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 11, (short) 0);

}
