/*
 * Describes the dataProvider argument, a string (type 11) at id 1, written by
 * DeviceServiceClient's getDataExporterFor send.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DataProviderDescs implements Serializable {

  public static final TField DATA_PROVIDER_FIELD = new TField("dataProvider", (byte) 11, (short) 1);

}
