package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public final class SetDiscoverableArgs implements Serializable {

  public static final TField DISCOVERABLE_FIELD = new TField("isDiscoverable", (byte) 2, (short) 1);
  public static final TField PORT_FIELD = new TField("timeout", (byte) 8, (short) 2);
  public static final TField ALIASES_FIELD = new TField("explorerIds", (byte) 15, (short) 3);
  public boolean discoverable;
  public int port;
  /**
   * Slot 0 marks discoverable and slot 1 marks port; aliases has no slot.
   */
  public boolean[] issetBitfield = new boolean[2];

  /**
   * port is stored without a range check, so zero or negative values pass through. aliases
   * may be null.
   */
  public SetDiscoverableArgs(boolean discoverable, int port, List<String> aliases) {
    this.discoverable = discoverable;
    issetBitfield[0] = true;
    this.port = port;
    issetBitfield[1] = true;
    this.aliases = aliases;
  }

  public List<String> aliases;

}
