package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ExchangeArgsDescs implements Serializable {

  /**
   * sendExchangeDeviceServices writes each of these only for a non-null argument.
   */
  public static final z9.d_2 DEVICE_SERVICES_FIELD = new z9.d_2("deviceServices", (byte) 12, (short) 1);
  public static final z9.d_2 EXPLORER_ID_FIELD = new z9.d_2("explorerId", (byte) 11, (short) 2);

}
