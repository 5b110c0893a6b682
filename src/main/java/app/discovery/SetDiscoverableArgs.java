package app.discovery;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public final class SetDiscoverableArgs implements Serializable {

  public static final z9.d_2 IS_DISCOVERABLE_FIELD = new z9.d_2("isDiscoverable", (byte) 2, (short) 1);
  public static final z9.d_2 TIMEOUT_FIELD = new z9.d_2("timeout", (byte) 8, (short) 2);
  public static final z9.d_2 EXPLORER_IDS_FIELD = new z9.d_2("explorerIds", (byte) 15, (short) 3);
  public boolean isDiscoverable;
  public int timeout;
  /**
   * Slot 0 marks isDiscoverable and slot 1 marks timeout; explorerIds has no slot.
   */
  public boolean[] issetBitfield = new boolean[2];

  /**
   * timeout is stored without a range check, so zero or negative values pass through. explorerIds
   * may be null.
   */
  public SetDiscoverableArgs(boolean isDiscoverable, int timeout, List<String> explorerIds) {
    this.isDiscoverable = isDiscoverable;
    issetBitfield[0] = true;
    this.timeout = timeout;
    issetBitfield[1] = true;
    this.explorerIds = explorerIds;
  }

  public List<String> explorerIds;

}
