/*
 * Holds Thrift field descriptors for an exporter struct and a list of supported services.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class ExporterInfo implements Serializable {

  // type codes: 12 struct, 15 list
  public static final TField DATA_EXPORTER_DESC = new TField("dataExporter", (byte) 12, (short) 1);
  public static final TField SUPPORTED_SERVICES_DESC = new TField("supportedServices", (byte) 15, (short) 2);

}
