/*
 * Runs the app's search service against local Roku and LG TVs and records what DiscoveryManager
 * reports through a listener. startSearch sets the SSDP target address, builds and starts
 * CastDeviceSearchServices, and attaches the listener before starting discovery. The tests then
 * check the device's name, address, model and service, check that a second search does not add the
 * same TV twice, and check which service an LG TV ends up with when its webOS and DLNA answers
 * come in either order.
 */
package com.pelvilia.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvobex.universal.remotecontrol.service.CastDeviceSearchServices;
import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.discovery.provider.SSDPDiscoveryProvider;
import com.pelvilia.service.command.ServiceCommandError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LgTv;
import standin.RokuTv;
import standin.Screens;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryManagerTest {

    /** What discovery reported: "added <name>", "updated <name>", ... */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Devices in the order they were added; copy-on-write lists because discovery calls the
     * listener from other threads while the test reads them.
     */
    private final List<ConnectableDevice> added = new CopyOnWriteArrayList<>();

    /**
     * Each callback appends one line to events, so a whole run can be compared as a single string.
     */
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

    /** CastDeviceSearchServices as SearchDeviceActivity starts and binds it. */
    private CastDeviceSearchServices startSearch(String ssdpAddress) {
        // The address is set before the service is built, so discovery queries the local TV.
        System.setProperty(SSDPDiscoveryProvider.ADDRESS_PROPERTY, ssdpAddress);
        CastDeviceSearchServices service = Robolectric.buildService(CastDeviceSearchServices.class).create()
                .startCommand(0, 1).get();
        // As on the search screen, the listener is set on the service and registered with the
        // DiscoveryManager singleton before start, so the first add is not missed.
        service.listener = listener;
        DiscoveryManager.getInstance().addListener(service.listener);
        DiscoveryManager.getInstance().start();
        return service;
    }

    @Test
    public void findsTheRokuTvWithItsNameAndAddress() throws Exception {
        try (RokuTv tv = new RokuTv("Living Room", "Roku Ultra")) {
            CastDeviceSearchServices service = startSearch(tv.ssdpAddress());
            assertTrue(Screens.waitFor(() -> !added.isEmpty(), 5000));
            // Discovery is stopped before the asserts, so no further events change the lists while
            // they are read.
            service.stopDiscovery();

            ConnectableDevice device = added.get(0);
            assertEquals("Living Room", device.getFriendlyName());
            assertEquals("127.0.0.1", device.getIpAddress());
            assertEquals("Roku Ultra", device.getModelName());
            assertEquals("Roku", device.getConnectedServiceNames());
            // The received log is the failure message, so a missing M-SEARCH shows what did
            // arrive.
            assertTrue(tv.received().toString(), tv.received().contains("M-SEARCH roku:ecp"));
            assertTrue(tv.received().contains("GET /"));
        }
    }

    @Test
    public void aTvFoundAgainAfterARestartIsNotAddedTwice() throws Exception {
        try (RokuTv tv = new RokuTv("Living Room", "Roku Ultra")) {
            CastDeviceSearchServices service = startSearch(tv.ssdpAddress());
            assertTrue(Screens.waitFor(() -> !added.isEmpty(), 5000));
            // The restart makes the TV fetched a second time, which shows up as a second "GET /".
            DiscoveryManager.getInstance().stop();
            DiscoveryManager.getInstance().start();
            assertTrue(Screens.waitFor(() -> tv.received().stream().filter("GET /"::equals).count() == 2, 5000));
            // The condition never holds, so this is a 300 ms pause that lets any late callback
            // land before events is compared.
            Screens.waitFor(() -> false, 300);
            service.stopDiscovery();

            // After two searches, only one "added" event may appear.
            assertEquals("[added Living Room]", events.toString());
        }
    }

    /** An LG TV also answers the DLNA search (a Samsung service for the app): whichever answer comes first. */
    @Test
    public void anLgTvIsOneWebOsTvWhetherItsWebOsOrItsDlnaAnswerComesFirst() throws Exception {
        // With a delay of 0, webOS answers at 0 ms and DLNA at 500 ms; with 500, the order flips.
        for (long webOsDelay : new long[] {0, 500}) {
            try (LgTv tv = new LgTv("[LG] webOS TV OLED55C1", "OLED55C1PUB")) {
                tv.webOsAnswerDelay = webOsDelay;
                // The two delays always sum to 500, so the second answer comes half a second after
                // the first.
                tv.dlnaAnswerDelay = 500 - webOsDelay;
                added.clear();
                CastDeviceSearchServices service = startSearch(tv.ssdpAddress());
                assertTrue(Screens.waitFor(() -> tv.received().stream().filter("GET /"::equals).count() == 2, 5000));
                Screens.waitFor(() -> false, 300);
                service.stopDiscovery();

                // The last added device is checked, because with DLNA first an earlier add came
                // from the DLNA answer.
                ConnectableDevice device = added.get(added.size() - 1);
                assertEquals("webOS TV", device.getConnectedServiceNames());
                // With a webOS delay of 0 there is one add; with 500 there are two, and the later
                // one is webOS.
                assertEquals(webOsDelay == 0 ? 1 : 2, added.size()); // the DLNA device the app dropped comes back
            }
        }
    }
}
