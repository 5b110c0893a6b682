/*
 * Robolectric tests of platform start-up. started() starts AndroidPlatform only when no
 * PlatformManager exists yet, with a listener that records each callback into the static events
 * list, and returns the process-wide manager. Both tests go through it. The first checks that
 * start-up succeeds and registers system services when the device ID read is refused. The second
 * checks that an extra start and stop leave the lifecycle started.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import app.discovery.DiscoveryServiceClient;
import app.discovery.ServiceDescription;
import app.discovery.ServiceRegistrar;
import connection.ServiceConnection2;
import connection.ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DexClassList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexClassList.class)
public class AndroidPlatformTest {

    /** Starts the platform once per sandbox (its manager and registrar are process-wide); records onConnected. */
    public static final List<String> events = new ArrayList<String>();

    public static PlatformManager started() throws Exception {
        // The null check lets a later call reuse the running manager without a second start or a
        // second "connected" event.
        if (PlatformManager.getInstance() == null) {
            AndroidPlatform.start(RuntimeEnvironment.getApplication(), new PlatformListener() {
                @Override public void onConnected() { events.add("connected"); }
                @Override public void onDisconnected() { events.add("disconnected"); }
                @Override public void onDiscoveryFailure(int code) { events.add("failure " + code); }
                @Override public void onRetry(int code) { events.add("retry " + code); }
            });
        }
        return PlatformManager.getInstance();
    }

    @Test
    public void startsWhenTheDeviceIdIsRefusedAndTheRegistrarAnswers() throws Exception {
        // API 29+: READ_PHONE_STATE granted, yet getDeviceId() throws SecurityException.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        PlatformManager manager = started();

        // Exactly one callback, with no failure or retry, despite the refused device ID.
        assertEquals("[connected]", events.toString());
        assertTrue(manager.channelFactories.keySet().containsAll(java.util.Arrays.asList("cache", "memory")));
        String uuid = ServiceUtils.getLocalDeviceId();
        // A 32-character local ID is produced even though the device ID could not be read.
        assertEquals(32, uuid.length());
        // The system services are registered with the in-process registrar, reached as a client would.
        ServiceConnection2<ServiceRegistrar, DiscoveryServiceClient> registrar = ServiceUtils.getRegistrarConnection();
        List<String> sids = new ArrayList<String>();
        for (ServiceDescription description : registrar.getClient().getLocalRegisteredServices()) {
            sids.add(description.serviceId);
        }
        assertTrue(sids.toString(), sids.containsAll(java.util.Arrays.asList("amzn.dmgr", "amzn.endpoint")));
        // The registrar returns the local device under that same ID.
        assertEquals(uuid, registrar.getClient().getDevice(uuid).uuid);
        registrar.close();
    }

    /** A second start shares the running platform: its stop leaves the lifecycle started. */
    @Test
    public void aStopWhileAnotherStartHoldsThePlatformKeepsTheLifecycle() throws Exception {
        PlatformManager manager = started();
        // started() already holds one start, so this start and the stop below cancel out.
        manager.start();
        manager.stop();
        assertEquals(1, manager.lifecycle.state);
    }
}
