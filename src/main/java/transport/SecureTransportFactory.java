/*
 * Platform service for secure connections; TransportFactory looks it up through PlatformManager
 * and calls openSecure() to wrap a server transport when a service requires security.
 */
package transport;

import app.discovery.Device;
import app.discovery.ServiceDescription;
import platform.Service;

import java.util.Map;

public interface SecureTransportFactory extends Service {

    /**
     * Returns a WhisperLinkTransport built over the given transport.
     */
    WhisperLinkTransport open(org.apache.thrift.transport.TTransport transport, String agent, ServiceDescription service, Device remoteDevice,
            Device localDevice, String sessionId, String code, String path, int timeout, String appId,
            String virtualChannel, String channelName);

    Checkable.Empty authenticate(org.apache.thrift.transport.TTransport transport, Object token, String id, Map<String, String> properties);

    Object connectChannel(Device device, ServiceDescription service, org.apache.thrift.transport.TTransport transport);

    String describe(Object value);

    void remove(String id);

    Object resolveConfig(Map<String, String> properties);

    Object prepare(ServiceDescription service) throws org.apache.thrift.transport.TTransportException;

    /**
     * TransportFactory calls this with a null resolver and true for both userBuffered and useCert.
     */
    WhisperLinkServerTransport openSecure(org.apache.thrift.transport.TServerTransport serverTransport, ChannelIdResolver resolver,
            String channelName, boolean userBuffered, boolean useCert);
}
