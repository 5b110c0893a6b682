package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

/**
 * Field id 1 of type 11, the type these readers decode as a string.
 */
public final class SidField implements Serializable {
    public static final FieldHeader SID_FIELD = new FieldHeader("sid", (byte) 11, (short)1);
}
