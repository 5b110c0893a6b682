/*
 * Declares the same success descriptor as SuccessFieldSpec: struct type, field id 0.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class SuccessFieldSpecAlt implements Serializable {
    public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short)0);
}
