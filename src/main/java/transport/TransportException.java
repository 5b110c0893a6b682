package transport;

/**
 * Transport failure carrying only a message, raised as a org.apache.thrift.TException.
 */
public class TransportException extends org.apache.thrift.TException {

	public TransportException(String message)
	{
		super(message);
	}
}
