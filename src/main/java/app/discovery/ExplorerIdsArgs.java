package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ExplorerIdsArgs implements Serializable {

  /**
   * Same name and byte as SearchArgs.EXPLORER_IDS_FIELD, but short 1, not 2.
   */
  public static final z9.d_2 EXPLORER_IDS_FIELD = new z9.d_2("explorerIds", (byte) 15, (short) 1);

}
