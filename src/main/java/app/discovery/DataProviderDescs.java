package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class DataProviderDescs implements Serializable {

  /**
   * sendGetDataExporterFor writes this only when dataProvider is non-null.
   */
  public static final z9.d_2 DATA_PROVIDER_FIELD = new z9.d_2("dataProvider", (byte) 11, (short) 1);

}
