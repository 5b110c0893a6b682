package remote;

/** An error or warning a media player reports with its state (on the wire: its position in this list). */
public enum ControlMode {
    /**
     * The ordinal is the wire value: ERROR_CHANNEL is 0, ERROR_UNKNOWN is 4; append only.
     */
    ERROR_CHANNEL, ERROR_CONTENT, WARNING_BANDWIDTH, WARNING_CONTENT, ERROR_UNKNOWN
}
