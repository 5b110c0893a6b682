/*
 * Declares only the header of the device argument: field id 1, Thrift type 12, a struct.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

/** getServicesByDevice_args of the registrar service. */
public final class GetServicesByDeviceArgs implements Serializable {
  public static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short) 1);
}
