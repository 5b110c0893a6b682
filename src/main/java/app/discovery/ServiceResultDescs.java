package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ServiceResultDescs implements Serializable {

  /**
   * Named success with short 0, the same as AckResultDescs.SUCCESS_FIELD.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 12, (short) 0);

}
