package app.discovery;

import app.coroutine.context.ValidationException;
import server.ServeFailedException;
import wire.Protocol;

public final class ErrorResponses {

  /**
   * The exception carries the message and code in the header. The stop field and struct end that
   * follow close it.
   */
  public static void writeException(String errorMessage, int code, Protocol oprot)
      throws ServeFailedException {
    oprot.writeHeader(new ValidationException(errorMessage, code));
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
