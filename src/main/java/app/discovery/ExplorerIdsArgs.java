/*
 * Describes an explorerIds argument, a list (type 15) at field id 1.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ExplorerIdsArgs implements Serializable {

  public static final TField EXPLORER_IDS_FIELD = new TField("explorerIds", (byte) 15, (short) 1);

}
