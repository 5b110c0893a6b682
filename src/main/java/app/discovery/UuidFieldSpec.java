package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

/**
 * Field id 1 of type 11, the type these readers decode as a string.
 */
public final class UuidFieldSpec implements Serializable {
    public static final FieldHeader UUID_FIELD = new FieldHeader("uuid", (byte) 11, (short)1);
}
