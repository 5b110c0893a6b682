package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

/**
 * Id 0 with type 12, the type these readers decode as a struct.
 */
public final class SuccessFieldSpec implements Serializable {
    public static final FieldHeader SUCCESS_FIELD = new FieldHeader("success", (byte) 12, (short)0);
}
