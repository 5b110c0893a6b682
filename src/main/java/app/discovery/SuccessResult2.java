/*
 * Holds one Thrift descriptor: a struct-typed field named success with id 0.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TField;

public final class SuccessResult2 implements Serializable {

  public static final TField SUCCESS_DESC = new TField("success", (byte) 12, (short)0);

}
