package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class SearchArgs implements Serializable {

  /**
   * These two repeat the first two SearchAllArgs descriptors exactly.
   */
  public static final z9.d_2 SD_FIELD = new z9.d_2("sd", (byte) 12, (short) 1);
  public static final z9.d_2 EXPLORER_IDS_FIELD = new z9.d_2("explorerIds", (byte) 15, (short) 2);

}
