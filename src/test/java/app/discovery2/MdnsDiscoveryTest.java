package app.discovery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import app.discovery.Device;
import app.discovery.ServiceDescription;
import app.platform.service.PlatformCoreManager;
import app.registrar.RegistrarService;
import platform.AndroidPlatformTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.DexClassList;
import standin.Screens;
import standin.WhisperPlayDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexClassList.class)
public class MdnsDiscoveryTest {

    @Test
    public void aDeviceAdvertisedByMdnsIsFoundWithItsServicesAndLostWhenItLeaves() throws Exception {
        AndroidPlatformTest.started();
        RegistrarService registrar = PlatformCoreManager.getInstance().getRegistrar();
        WhisperPlayDevice tv = new WhisperPlayDevice("Living room");

        // The platform's mdns explorer sees the record, resolves it and asks the device manager for its services.
        assertTrue(Screens.waitFor(() -> registrar.deviceStore.findDevice(tv.uuid, true) != null, 15000));
        // Looked up again because the wait's lambda cannot hand its result out.
        Device found = registrar.deviceStore.findDevice(tv.uuid, true);
        assertEquals("Living room", found.friendlyName);
        assertEquals(tv.device.routes.get("inet").unsecurePort, found.routes.get("inet").unsecurePort);
        List<String> sids = new ArrayList<String>();
        for (ServiceDescription service : registrar.getServicesByDevice(found)) {
            sids.add(service.serviceId);
        }
        // The device manager's id must be the only entry, so any extra service fails the
        // comparison.
        assertEquals("[amzn.dmgr]", sids.toString());

        // Its goodbye makes it lost to the explorer.
        tv.close();
        assertTrue(Screens.waitFor(() -> registrar.deviceStore.findDevice(tv.uuid, true) == null, 15000));
    }
}
