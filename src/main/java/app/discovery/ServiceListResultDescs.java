package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ServiceListResultDescs implements Serializable {

  /**
   * Same name and numbers as ListResultDescs.SUCCESS_FIELD, as a separate instance.
   */
  public static final z9.d_2 SUCCESS_FIELD = new z9.d_2("success", (byte) 15, (short) 0);

}
