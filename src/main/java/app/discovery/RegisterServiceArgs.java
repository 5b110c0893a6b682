package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class RegisterServiceArgs implements Serializable {

  /**
   * Two descriptors, with shorts 1 and 2 in declaration order.
   */
  public static final z9.d_2 DESCRIPTION_FIELD = new z9.d_2("description", (byte) 12, (short) 1);
  public static final z9.d_2 INTERNAL_TRANSPORTS_SUPPORTED_FIELD = new z9.d_2("internalTransportsSupported", (byte) 15, (short) 2);

}
