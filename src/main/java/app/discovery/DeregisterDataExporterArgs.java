package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DeregisterDataExporterArgs implements Serializable {

  /**
   * Holds one static descriptor and no instance state at all.
   */
  public static final z9.d_2 DATA_EXPORTER_FIELD = new z9.d_2("dataExporter", (byte) 12, (short) 1);

}
