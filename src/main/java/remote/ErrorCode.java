package remote;

/** Why a media player refused a call (app.remote.ControlFragment; on the wire: its position in this list). */
public enum ErrorCode {
    /**
     * The ordinal is the wire value: INVALID_ARGUMENT 0, INVALID_STATE 1; don't reorder.
     */
    INVALID_ARGUMENT, INVALID_STATE
}
