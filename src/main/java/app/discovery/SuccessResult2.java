package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

public final class SuccessResult2 implements Serializable {

  /**
   * Holds only the descriptor for a struct-typed field with id 0.
   */
  public static final FieldHeader SUCCESS_DESC = new FieldHeader("success", (byte) 12, (short)0);

}
