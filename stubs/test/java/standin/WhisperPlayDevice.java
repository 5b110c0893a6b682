// Stand-in for a WhisperPlay media-player device on the local network, e.g. a Fire TV (runs and tests only): it
// advertises its device manager by mDNS as "_amzn-wplay._tcp.local." (name "amzn.dmgr:<uuid>:<hash>:<seq>", TXT as
// the framework reads it: u, n, t, dpv, i, a, v, s, f, mv, sp) on the loopback interface only (point the system
// property whisperplay.mdns.address at MDNS_ADDRESS), and answers the device manager service ("amzn.dmgr": its device
// and services) with the project's own WhisperLink transport and device-service processor on 127.0.0.1; given a
// player service id, it offers that service too, answered by an InMemoryPlayer.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;

import app.discovery.AccessLevel;
import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.DeviceService;
import app.discovery.DeviceServices;
import app.discovery.Route;
import app.discovery.ServiceDescription;
import app.discovery.UserInfo;
import rpc.ServiceProviderAdapter;
import transport.WhisperLinkServerTransport;
import transport.WhisperLinkTransport;

public final class WhisperPlayDevice implements Closeable, DeviceService {
    /** The value for whisperplay.mdns.address. */
    public static final String MDNS_ADDRESS = "127.0.0.1";

    public final String uuid = UUID.randomUUID().toString().replace("-", "");
    public final Device device = new Device();
    public final List<ServiceDescription> services = new ArrayList<>();
    /** The player, when the device offers one. */
    public final InMemoryPlayer player;

    private final TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    private final WhisperLinkServerTransport server = new WhisperLinkServerTransport(socket, "inet");
    private final JmDNS mdns = JmDNS.create(InetAddress.getByName(MDNS_ADDRESS), "standin-whisperplay");
    private volatile boolean closed;

    /** Advertised once this returns. */
    public WhisperPlayDevice(String name) throws Exception {
        this(name, null);
    }

    /** A device whose player answers the service playerSid (none when null). */
    public WhisperPlayDevice(String name, String playerSid) throws Exception {
        int port = socket.getServerSocket().getLocalPort();
        device.uuid = uuid;
        device.friendlyName = name;
        device.setDeviceType(4);
        Route route = new Route();
        route.ipv4 = MDNS_ADDRESS;
        route.setUnsecurePort(port);
        route.setSecurePort(port);
        device.putRoute("inet", route);
        services.add(new ServiceDescription("amzn.dmgr", name, AccessLevel.ALL.getValue(), 0, 0, (short) 2));
        player = playerSid == null ? null : new InMemoryPlayer(device);
        if (playerSid != null) {
            services.add(new ServiceDescription(playerSid, name, AccessLevel.ALL.getValue(), 0, 0, (short) 1));
        }

        server.listen();
        Thread accept = new Thread(this::accept, "stand-in WhisperPlay device");
        accept.setDaemon(true);
        accept.start();

        Map<String, String> txt = new HashMap<>();
        txt.put("u", uuid);
        txt.put("n", name);
        txt.put("t", "4");
        txt.put("dpv", "1");
        txt.put("i", "amzn.dmgr");
        txt.put("a", "0");
        txt.put("v", "2");
        txt.put("s", "0");
        txt.put("f", "0");
        txt.put("mv", "2");
        txt.put("sp", String.valueOf(port));
        mdns.registerService(ServiceInfo.create("_amzn-wplay._tcp.local.", "amzn.dmgr:" + uuid + ":0a1b2c3d:1", port, 0, 0, txt));
    }

    private void accept() {
        while (!closed) {
            try {
                final WhisperLinkTransport connection = (WhisperLinkTransport) server.accept();
                Thread serve = new Thread(() -> serve(connection), "stand-in WhisperPlay connection");
                serve.setDaemon(true);
                serve.start();
            } catch (Exception e) {
                // closed
            }
        }
    }

    private void serve(WhisperLinkTransport connection) {
        TProcessor processor = connection.description.serviceId.equals("amzn.dmgr") || player == null
                ? new ServiceProviderAdapter(this) : player;
        TProtocol protocol = connection.getProtocol();
        try {
            while (processor.process(protocol, protocol)) {
                // one call after another until the client closes
            }
        } catch (TException e) {
            // the client closed the connection
        } finally {
            connection.close();
        }
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices theirs, String explorerId) {
        return getDeviceServices();
    }

    @Override
    public DeviceServices getDeviceServices() {
        DeviceServices mine = new DeviceServices();
        mine.device = new Device(device);
        mine.services = new ArrayList<>(services);
        return mine;
    }

    @Override
    public Device getFullDeviceInfo() {
        return new Device(device);
    }

    @Override
    public ServiceDescription getLocalService(String sid) {
        for (ServiceDescription service : services) {
            if (service.serviceId.equals(sid)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) {
        DeviceServices mine = getDeviceServices();
        mine.services.removeIf(service -> !service.serviceId.equals(sid));
        return mine;
    }

    @Override public UserInfo getCurrentUserInfo(boolean returnUserinfo) { return null; }
    @Override public void registerUserListener(CallbackRegistration callback, boolean flag) { }
    @Override public void deregisterUserListener(CallbackRegistration callback) { }
    @Override public CallbackRegistration getDataExporterFor(String dataProvider) { return null; }
    @Override public void remoteServicesLost(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) { }
    @Override public void remoteServicesFound(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) { }

    /** Says goodbye by mDNS (the device is reported removed), stops answering, then closes mDNS in the background. */
    @Override
    public void close() {
        closed = true;
        mdns.unregisterAllServices();
        server.close();
        new Thread(() -> {
            try {
                mdns.close();
            } catch (IOException e) {
                // closed anyway
            }
        }).start();
    }
}
