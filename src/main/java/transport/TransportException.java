package transport;

/**
 * Transport failure carrying only a message, raised as a y9.f_2.
 */
public class TransportException extends y9.f_2 {

	public TransportException(String message)
	{
		super(message);
	}
}
