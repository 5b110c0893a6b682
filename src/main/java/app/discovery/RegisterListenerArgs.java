/*
 * Holds a listener registration's two arguments with their field headers: callback as struct field
 * 1, flag as boolean field 2.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

/** registerUserListener_args of the device-manager service. */
public final class RegisterListenerArgs implements Serializable {
  public static final TField CALLBACK_FIELD = new TField("callback", (byte) 12, (short) 1);
  public static final TField FLAG_FIELD = new TField("flag", (byte) 2, (short) 2);
  public CallbackRegistration callback;
  public boolean flag;

  public RegisterListenerArgs(CallbackRegistration callback, boolean flag) {
    this.callback = callback;
    this.flag = flag;
  }
}
