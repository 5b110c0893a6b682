/*
 * Carries getCurrentUserInfo's one boolean argument; DeviceServiceClient builds one per call and
 * writes returnUserinfo as a bool (type 2) at id 1.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class UserInfoArgs implements Serializable {

  public static final TField RETURN_USERINFO_FIELD = new TField("returnUserinfo", (byte) 2, (short) 1);
  public boolean returnUserinfo;
  public boolean[] issetBitfield = new boolean[1];

  public UserInfoArgs(boolean returnUserinfo) {
    this.returnUserinfo = returnUserinfo;
    issetBitfield[0] = true;
  }

}
