package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ListResultDescs implements Serializable {

  /**
   * Named success with short 0, but byte 15, not 12.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 15, (short) 0);

}
