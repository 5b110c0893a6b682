/*
 * Keeps its exception in a public field, not passed to super.
 */
package work.errors;

public class WrappedCauseException extends Exception {
    public final Exception cause;

    public WrappedCauseException(String message, Exception exception) {
        super(message);
        this.cause = exception;
    }
}
