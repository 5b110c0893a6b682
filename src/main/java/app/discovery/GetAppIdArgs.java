package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class GetAppIdArgs implements Serializable {

  /**
   * Named sid with byte 11 and short 1.
   */
  public static final z9.d_2 SID_FIELD = new z9.d_2("sid", (byte) 11, (short) 1);

}
