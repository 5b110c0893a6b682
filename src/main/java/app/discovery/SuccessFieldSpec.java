/*
 * Holds the Thrift descriptor for a struct field named success, id 0.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class SuccessFieldSpec implements Serializable {
    public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short)0);
}
