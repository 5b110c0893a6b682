package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class IdArgs implements Serializable {

  /**
   * Same byte and short as GetAppIdArgs.SID_FIELD, but named id.
   */
  public static final z9.d_2 ID_FIELD = new z9.d_2("id", (byte) 11, (short) 1);

}
