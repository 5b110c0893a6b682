/*
 * Declares the same uuid descriptor as UuidFieldSpec: string type, field id 1.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class UuidFieldSpecAlt implements Serializable {
    public static final TField UUID_FIELD = new TField("uuid", (byte) 11, (short)1);
}
