/*
 * Serves a callback service through WpServer and calls it from a client on the same device over
 * the in-process memory channel. CallbackService supplies the description and a DiscoveryService
 * processor bound to itself, and registers with the registrar. It records each callback as text in
 * a synchronized list so the server side can add entries while the test polls its size. The first
 * test starts the server, waits for its memory listener, makes one call with a reply and one
 * one-way call, and checks that both arrived in order. The second test connects to a service id
 * that nobody serves and expects a StatusException carrying code 1011.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.discovery.Device;
import app.discovery.DiscoveryService;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import connection.ServiceConnection2;
import connection.ServiceUtils;
import platform.AndroidPlatformTest;
import transport.LocalChannel;
import work.errors.StatusException;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import memory.MemoryProducer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DexClassList;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexClassList.class)
public class WpServerTest {

    /** The served service: the registrar-callback Thrift service, on the in-process "memory" channel only. */
    static class CallbackService implements ServiceProcessor, DiscoveryService.DiscoveryHandler {
        final ServiceDescription description;
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        CallbackService(String sid) {
            description = new ServiceDescription(sid, "test", 0, 0, 0, (short) 1);
        }

        @Override public ServiceDescription getDescription() { return description; }
        /**
         * Returns a new processor each time it is asked, each one dispatching to this same object.
         */
        @Override public TProcessor getResponse() { return new DiscoveryService.Processor<CallbackService>(this); }
        @Override public Object getServiceObject() { return this; }
        @Override public int getTransportMode() { return 0; }
        @Override public int getSupportLevel(LocalChannel channel) { return "memory".equals(channel.getName()) ? 1 : 2; }
        @Override public void initialize() { }
        @Override public void onStarted() { }
        @Override public void onStopped() { }

        @Override
        public void register(ServiceRegistrar registrar, List<String> channels) {
            try {
                // TException is checked and register declares none, so it is rethrown unchecked.
                registrar.registerService(description, channels);
            } catch (TException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void serviceAdded(Device device, ServiceDescription service, String explorerId) { calls.add("added " + service.serviceId + " " + explorerId); }
        @Override public void serviceRemoved(Device device, ServiceDescription service, String explorerId) { calls.add("removed"); }
        @Override public void searchComplete(String explorerId) { calls.add("search"); }
        @Override public void discoveryComplete(String explorerId) { calls.add("complete " + explorerId); }
    }

    @Test
    public void clientOnTheSameDeviceCallsTheServedProcessorAndGetsTheAnswer() throws Exception {
        AndroidPlatformTest.started();
        CallbackService service = new CallbackService("test.callbacks");
        // A config whose only processor is this service.
        WpServer server = new WpServer(new WpServer.Config(Collections.<Processor>singletonList(service)));
        server.start();
        // The server's listeners start on its thread pool.
        assertTrue(Screens.waitFor(() -> MemoryProducer.servers.containsKey("test.callbacks")
                && MemoryProducer.servers.get("test.callbacks").listening, 5000));

        ServiceConnection2<DiscoveryService.DiscoveryHandler, DiscoveryService.DiscoveryClient> connection =
                new ServiceConnection2<DiscoveryService.DiscoveryHandler, DiscoveryService.DiscoveryClient>(
                        service.description, new DiscoveryService.DiscoveryClient.DiscoveryClientFactory());
        DiscoveryService.DiscoveryHandler client = connection.connect();
        // A request with a reply: returning means the server answered.
        client.discoveryComplete("inet");
        // A one-way call, then the registrar sees the service as the local device's.
        client.serviceAdded(ServiceUtils.getLocalDevice(false), new ServiceDescription("amzn.x", null, 0, 0, 0, (short) 1), "mdns");
        // The one-way call may still be in flight when serviceAdded returns, so the test waits for
        // the second entry before closing anything.
        assertTrue(Screens.waitFor(() -> service.calls.size() == 2, 5000));
        connection.close();
        server.stopNow();

        // The order matches the calls, because the call with a reply had finished before the
        // one-way call was sent.
        assertEquals("[complete inet, added amzn.x mdns]", service.calls.toString());
    }

    @Test
    public void connectingToAServiceNobodyServesFailsWithACode() throws Exception {
        AndroidPlatformTest.started();
        ServiceConnection2<DiscoveryService.DiscoveryHandler, DiscoveryService.DiscoveryClient> connection =
                new ServiceConnection2<DiscoveryService.DiscoveryHandler, DiscoveryService.DiscoveryClient>(
                        new ServiceDescription("test.nobody", null, 0, 0, 0, (short) 1), new DiscoveryService.DiscoveryClient.DiscoveryClientFactory());
        try {
            // No server registered test.nobody, so connect must throw rather than return a client.
            connection.connect();
            throw new AssertionError("connected");
        } catch (StatusException e) {
            // 1011: a service of this device that cannot be reached.
            assertEquals(1011, e.getType());
        }
    }
}
