package app.discovery;

import java.io.Serializable;
import protocol.FieldHeader;

public final class UuidFieldSpecAlt implements Serializable {
    public static final FieldHeader UUID_FIELD = new FieldHeader("uuid", (byte) 11, (short)1);
}
