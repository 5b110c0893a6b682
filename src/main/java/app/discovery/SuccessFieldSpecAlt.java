package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

/**
 * Same id 0 and type 12 as SuccessFieldSpec.
 */
public final class SuccessFieldSpecAlt implements Serializable {
    public static final FieldHeader SUCCESS_FIELD = new FieldHeader("success", (byte) 12, (short)0);
}
