package app.discovery;

import java.io.Serializable;

@SuppressWarnings("all")
public final class UserInfoArgs implements Serializable {

  public static final z9.d_2 RETURN_USERINFO_FIELD = new z9.d_2("returnUserinfo", (byte) 2, (short) 1);
  public boolean returnUserinfo;
  /**
   * Slot 0 belongs to returnUserinfo, and the constructor always sets it.
   */
  public boolean[] issetBitfield = new boolean[1];

  public UserInfoArgs(boolean returnUserinfo) {
    this.returnUserinfo = returnUserinfo;
    issetBitfield[0] = true;
  }

}
