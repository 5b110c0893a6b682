package work.errors;

import server.ServeFailedException;

/**
 * Every constructor passes the status code straight to ServeFailedException.
 */
public class StatusException extends ServeFailedException {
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
