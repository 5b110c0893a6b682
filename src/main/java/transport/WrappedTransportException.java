package transport;

/**
 * Wraps any throwable as a y9.f_2 so callers catch one type.
 */
public class WrappedTransportException extends y9.f_2
{
	public WrappedTransportException(Throwable t)
	{
		super(t);
	}
}
