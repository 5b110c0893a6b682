package util;

/** Listener a TransportChannel is given through register(); the framework defines no calls on it. */
public interface ConnectionListener {
}
