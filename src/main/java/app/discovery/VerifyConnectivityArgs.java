package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class VerifyConnectivityArgs implements Serializable {

  /**
   * One descriptor, named devices, with short 1.
   */
  public static final z9.d_2 DEVICES_FIELD = new z9.d_2("devices", (byte) 15, (short) 1);

}
