/*
 * Callback interface that receives one accepted Thrift connection as a TTransport.
 */
package transport;

public interface Acceptor {

    public void accept(org.apache.thrift.transport.TTransport connection);
}
