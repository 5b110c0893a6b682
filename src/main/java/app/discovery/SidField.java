/*
 * Holds the Thrift descriptor for a string field named sid, id 1.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class SidField implements Serializable {
    public static final TField SID_FIELD = new TField("sid", (byte) 11, (short)1);
}
