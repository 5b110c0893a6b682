/*
 * Holds only the Thrift descriptor for a list-typed success field with id 0.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class DeviceListResult implements Serializable {
    public final static TField SUCCESS_FIELD = new TField("success", (byte) 15, (short) 0);
}
