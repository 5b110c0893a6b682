package transport;

import discovery.Device;
import app.discovery.ServiceDescription;
import platform.Service;

import java.util.Map;

/**
 * Platform service for secure transports; TransportFactory checks it is registered before asking
 * for it.
 */
public interface SecureTransportFactory extends Service {

    WhisperLinkTransport open(ba.e_2 transport, String agent, ServiceDescription service, Device remoteDevice,
            Device localDevice, String sessionId, String code, String path, int timeout, String appId,
            String virtualChannel, String channelName);

    Checkable.Empty authenticate(ba.e_2 transport, Object token, String id, Map<String, String> properties);

    Object connectChannel(Device device, ServiceDescription service, ba.e_2 transport);

    String describe(Object value);

    void remove(String id);

    Object resolveConfig(Map<String, String> properties);

    Object prepare(ServiceDescription service);

    /**
     * Called by TransportFactory with a null resolver and both flags true.
     */
    WhisperLinkServerTransport openSecure(ba.c_2 serverTransport, ChannelIdResolver resolver,
            String channelName, boolean userBuffered, boolean useCert);
}
