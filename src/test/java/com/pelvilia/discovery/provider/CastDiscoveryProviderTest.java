/*
 * Checks that a Cast TV announced over mDNS is added through the app's search service with the
 * Chromecast service and its model, then removed when it leaves. SSDP is aimed at a port where
 * nothing answers, so mDNS is the only source of devices. The listener turns each callback into a
 * line in events, so the whole add-and-remove sequence is compared as one string.
 */
package com.pelvilia.discovery.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.discovery.DiscoveryManager;
import com.pelvilia.discovery.DiscoveryManagerListener;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CastTv;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
public class CastDiscoveryProviderTest {

    /** What discovery reported: "added <name>", "removed <name>", ... */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<ConnectableDevice> added = new CopyOnWriteArrayList<>();

    private final DiscoveryManagerListener listener = new DiscoveryManagerListener() {
        @Override
        public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
            added.add(device);
            events.add("added " + device.getFriendlyName());
        }

        @Override
        public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
            events.add("updated " + device.getFriendlyName());
        }

        @Override
        public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
            events.add("removed " + device.getFriendlyName());
        }

        @Override
        public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            events.add("failed " + error.getMessage());
        }
    };

    /** The search as SearchDeviceActivity starts it (CastDeviceSearchServices); the TV leaves with an mDNS goodbye. */
    @Test
    public void aCastTvFoundByMdnsIsRemovedWhenItSaysGoodbye() throws Exception {
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, "127.0.0.1:9"); // no SSDP TV here
        // mDNS discovery is aimed at the address CastTv announces on.
        System.setProperty(CastDiscoveryProvider.ADDRESS_PROPERTY, CastTv.MDNS_ADDRESS);
        CastDeviceSearchServices service = Robolectric.buildService(CastDeviceSearchServices.class).create()
                .startCommand(0, 1).get();
        service.listener = listener;
        DiscoveryManager.getInstance().addListener(service.listener);
        // Discovery starts before the TV exists, so the add comes from the TV's own announcement.
        DiscoveryManager.getInstance().start();
        // Leaving this try block closes the TV, which sends the goodbye that the removal waits
        // for.
        try (CastTv tv = new CastTv("Bedroom TV", "BRAVIA 4K")) {
            // The full event list is the failure message; the wait allows up to 15000 ms for the
            // first event.
            assertTrue(events.toString(), Screens.waitFor(() -> !events.isEmpty(), 15000));
            assertEquals("Chromecast", added.get(0).getConnectedServiceNames());
            assertEquals("BRAVIA 4K", added.get(0).getModelName());
        }
        // After the close, a second event, the removal, must arrive within 5000 ms.
        assertTrue(events.toString(), Screens.waitFor(() -> events.size() == 2, 5000));
        service.stopDiscovery();
        assertEquals("[added Bedroom TV, removed Bedroom TV]", events.toString());
    }
}
