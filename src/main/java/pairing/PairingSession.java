package pairing;

/**
 * Outcome of one Vizio pairing request: paired is set once the TV returns an auth token.
 */
public class PairingSession {
    /**
     * Defaults to false, so a session that was never marked counts as not paired.
     */
    public boolean paired;
}
