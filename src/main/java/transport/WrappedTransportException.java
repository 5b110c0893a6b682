package transport;

/**
 * Wraps any throwable as a org.apache.thrift.TException so callers catch one type.
 */
public class WrappedTransportException extends org.apache.thrift.TException
{
	public WrappedTransportException(Throwable t)
	{
		super(t);
	}
}
