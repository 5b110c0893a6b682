package app.discovery;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public final class SearchAllArgs implements Serializable {

  public static final z9.d_2 SD_FIELD = new z9.d_2("sd", (byte) 12, (short) 1);
  public static final z9.d_2 EXPLORER_IDS_FIELD = new z9.d_2("explorerIds", (byte) 15, (short) 2);
  public static final z9.d_2 ACCOUNT_ONLY_FIELD = new z9.d_2("accountOnly", (byte) 2, (short) 3);
  /**
   * issetBitfield has a single slot, set by the constructor, for the only primitive, accountOnly.
   * sd and explorerIds have none.
   */
  public boolean accountOnly;
  public boolean[] issetBitfield = new boolean[1];

  /**
   * sd and explorerIds are stored as given, null included.
   */
  public SearchAllArgs(ServiceDescription sd, List<String> explorerIds, boolean accountOnly) {
    this.sd = sd;
    this.explorerIds = explorerIds;
    this.accountOnly = accountOnly;
    issetBitfield[0] = true;
  }

  public ServiceDescription sd;
  public List<String> explorerIds;

}
