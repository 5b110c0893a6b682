package device;

/** The platform's log service (registered under LogKey); lines go through connection.Logger. */
public class DefaultLog implements LogKey {
}
