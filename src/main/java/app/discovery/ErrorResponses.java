package app.discovery;

import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public final class ErrorResponses {

  /**
   * Writes an empty struct under the given name: its header, then the stop field and struct end
   * that close it.
   */
  public static void writeException(String errorMessage, int code, TProtocol oprot)
      throws TException {
    oprot.writeStructBegin(new TStruct(errorMessage));
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
