/*
 * Describes the listener argument, a struct (12) at id 1, used by DeviceServiceClient's
 * deregisterUserListener send.
 */
package app.discovery;
import org.apache.thrift.protocol.TField;

import java.io.Serializable;

@SuppressWarnings("all")
public final class ListenerRefDescs implements Serializable {

  public static final TField LISTENER_FIELD = new TField("listener", (byte) 12, (short) 1);

}
