package errors;

/** The platform failed to start. */
public class StartException extends Exception {
}
