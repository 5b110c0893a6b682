/*
 * Describes an argument named dataExporter, a struct (type 12) at id 1, held in
 * SERVICE_DESCRIPTION_FIELD.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterDataExporterArgs implements Serializable {

  public static final TField SERVICE_DESCRIPTION_FIELD = new TField("dataExporter", (byte) 12, (short) 1);

}
