/*
 * Describes the two exchangeDeviceServices arguments: deviceServices as a struct (12) at id 1 and
 * explorerId as a string (11) at id 2.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ExchangeArgsDescs implements Serializable {

  public static final TField DEVICE_SERVICES_FIELD = new TField("deviceServices", (byte) 12, (short) 1);
  public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short) 2);

}
