package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public final class SearchAllArgs implements Serializable {

  public static final TField SERVICE_DESCRIPTION_FIELD = new TField("sd", (byte) 12, (short) 1);
  public static final TField PROTOCOLS_FIELD = new TField("explorerIds", (byte) 15, (short) 2);
  public static final TField SCOPED_FIELD = new TField("accountOnly", (byte) 2, (short) 3);
  /**
   * issetBitfield has a single slot, set by the constructor, for the only primitive, scoped.
   * serviceDescription and protocols have none.
   */
  public boolean scoped;
  public boolean[] issetBitfield = new boolean[1];

  /**
   * serviceDescription and protocols are stored as given, null included.
   */
  public SearchAllArgs(ServiceDescription serviceDescription, List<String> protocols, boolean scoped) {
    this.serviceDescription = serviceDescription;
    this.protocols = protocols;
    this.scoped = scoped;
    issetBitfield[0] = true;
  }

  public ServiceDescription serviceDescription;
  public List<String> protocols;

}
