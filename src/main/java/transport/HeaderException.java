/*
 * Protocol exception that also keeps the rejected first byte of a header.
 */
package transport;

public class HeaderException extends org.apache.thrift.protocol.TProtocolException
{
	public byte errorByte;

	public HeaderException(byte errorByte, int type, String why)
	{
		super(type,why);
		this.errorByte = errorByte;
	}
}
