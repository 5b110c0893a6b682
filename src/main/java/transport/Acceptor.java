package transport;

/**
 * Receives each connection once it has been accepted.
 */
public interface Acceptor {

    public void accept(ba.e_2 connection);
}
