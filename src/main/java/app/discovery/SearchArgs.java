/*
 * Describes sd, a struct (12) at id 1, and explorerIds, a list (15) at id 2 held in
 * PROTOCOLS_FIELD.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class SearchArgs implements Serializable {

  public static final TField SERVICE_DESCRIPTION_FIELD = new TField("sd", (byte) 12, (short) 1);
  public static final TField PROTOCOLS_FIELD = new TField("explorerIds", (byte) 15, (short) 2);

}
