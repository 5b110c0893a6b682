package work.errors;

import org.apache.thrift.transport.TTransportException;

/**
 * Every constructor passes the status code straight to TTransportException.
 */
public class StatusException extends TTransportException {
    public StatusException(int code) {
        super(code);
    }

    public StatusException(int code, String message) {
        super(code, message);
    }

    public StatusException(int code, Throwable throwable) {
        super(code, throwable);
    }
}
