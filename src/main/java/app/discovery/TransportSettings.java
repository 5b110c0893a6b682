/*
 * Holds transport settings: two strings and three numeric values. Each number has a presence flag,
 * since a primitive cannot be null.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class TransportSettings implements Serializable {

  // type codes: 11 string, 8 i32, 6 i16
  public static final TField CB_ID_PREFIX_DESC = new TField("cbIdPrefix", (byte) 11, (short)1);
  public static final TField INTERNAL_TRANSPORT_DESC = new TField("internalTransport", (byte) 11, (short)2);
  public static final TField ACCESS_LEVEL_DESC = new TField("accessLevel", (byte) 8, (short)3);
  public static final TField VERSION_DESC = new TField("version", (byte) 6, (short)4);
  public static final TField SECURITY_DESC = new TField("security", (byte) 8, (short)5);

  // presence flags for accessLevel, version and security
  public boolean[] isSet;
  public String cbIdPrefix;
  public String internalTransport;
  public int accessLevel;
  public short version;
  public int security;

  public TransportSettings(
      String cbIdPrefix,
      String internalTransport,
      int accessLevel,
      short version,
      int security) {
    // Indexes 0, 1 and 2 of the array track accessLevel, version and security. This constructor
    // sets each flag as it assigns the value, so all three read as present, even when a value is
    // 0.
    boolean[] flags = new boolean[3];
    isSet = flags;
    this.cbIdPrefix = cbIdPrefix;
    this.internalTransport = internalTransport;
    this.accessLevel = accessLevel;
    flags[0] = true;
    this.version = version;
    flags[1] = true;
    this.security = security;
    flags[2] = true;
  }
}
