/*
 * Reports a device on the "inet" channel as if the mdns explorer had found it, pointing at a local
 * TServerSocket port. It then asks the registrar to verify connectivity. A port that no longer
 * answers must make the device leave the known list, and a listening port must keep it with
 * exactly one connection made.
 */
package app.devicemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.discovery.Device;
import app.discovery.DiscoveryServiceClient;
import app.discovery.Route;
import app.discovery.ServiceRegistrar;
import app.platform.service.PlatformCoreManager;
import app.registrar.DiscoveryExplorer;
import app.registrar.RegistrarService;
import connection.ServiceConnection2;
import connection.ServiceUtils;
import platform.AndroidPlatformTest;

import org.apache.thrift.transport.TServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DexClassList;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexClassList.class)
public class DeviceMonitorTest {

    /** A device the mDNS explorer found on the "inet" channel at 127.0.0.1:port. */
    private static Device foundOnInet(String uuid, int port) {
        // The friendly name is simply the uuid.
        Device device = new Device();
        device.uuid = uuid;
        device.friendlyName = uuid;
        device.routes = new HashMap<String, Route>();
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.unsecurePort = port;
        device.routes.put("inet", route);
        RegistrarService registrar = PlatformCoreManager.getInstance().getRegistrar();
        DiscoveryExplorer mdns = PlatformCoreManager.getInstance().explorers.get("mdns");
        // The device enters through the registrar's discoveryManager, the same path the mdns
        // explorer's findings take.
        registrar.discoveryManager.deviceFound(mdns, device);
        return device;
    }

    /**
     * Collects the uuids of the known devices for the contains checks below.
     */
    private static List<String> known() {
        List<String> uuids = new ArrayList<String>();
        for (Device device : PlatformCoreManager.getInstance().getRegistrar().getKnownDevices(null)) {
            uuids.add(device.uuid);
        }
        return uuids;
    }

    private static void verify(Device device) throws Exception {
        // Each check opens its own registrar connection and closes it after the single call.
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> registrar = ServiceUtils.getRegistrarConnection();
        registrar.getClient().verifyConnectivity(Collections.singletonList(device));
        registrar.close();
    }

    @Test
    public void dropsADeviceWhoseChannelStopsAnswering() throws Exception {
        AndroidPlatformTest.started();
        // Port 0 takes a free port, which is read back through getLocalPort().
        TServerSocket tv = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        Device device = foundOnInet("TV-GONE", tv.getServerSocket().getLocalPort());
        assertTrue(known().contains("TV-GONE"));

        // Closing the socket before the check makes every connection to that port fail.
        tv.close();
        verify(device);

        // The removal may come later, so waitFor polls for up to 20000 ms. The failure message
        // lists what is still known.
        assertTrue(known().toString(), Screens.waitFor(() -> !known().contains("TV-GONE"), 20000));
    }

    @Test
    public void keepsADeviceThatAnswers() throws Exception {
        AndroidPlatformTest.started();
        final TServerSocket tv = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
        tv.listen();
        final AtomicInteger connections = new AtomicInteger();
        // Closes each accepted connection at once and counts it. The loop ends when accept throws
        // after tv.close().
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    tv.accept().close();
                    connections.incrementAndGet();
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        accepting.start();
        Device device = foundOnInet("TV-HERE", tv.getServerSocket().getLocalPort());

        verify(device);

        // Verification must reach the TV's port exactly once within 20000 ms.
        assertTrue(Screens.waitFor(() -> connections.get() == 1, 20000));
        // The pause gives any extra connection time to arrive before the count is checked.
        Thread.sleep(500);
        tv.close();
        // A device that answered stays in the known list.
        assertTrue(known().contains("TV-HERE"));
        assertEquals(1, connections.get());
    }
}
