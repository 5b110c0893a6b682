/*
 * Describes a devices argument, a list (type 15) at field id 1.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class VerifyConnectivityArgs implements Serializable {

  public static final TField DEVICES_FIELD = new TField("devices", (byte) 15, (short) 1);

}
