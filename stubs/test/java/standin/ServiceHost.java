// Test-side helper for runs under Robolectric, which only records the services an app starts: plays Android's part
// for them (use with @Config(shadows = ServiceHost.class)). startService creates the service on its first start and
// calls its onStartCommand, lists it in ActivityManager.getRunningServices and makes bindService hand out its binder
// (onBind); stopService destroys it and takes it off the list.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Makes started services actually run: one controller per component, created on first start,
 * destroyed on stop, with ActivityManager's running list republished after each change.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ServiceHost extends ShadowContextImpl {

    private static final Map<ComponentName, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        ServiceController<? extends Service> service = running.get(intent.getComponent());
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            running.put(intent.getComponent(), service);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    intent.getComponent(), service.get().onBind(intent));
            list();
        }
        // One counter spans all services; Android counts start IDs per service.
        service.withIntent(intent).startCommand(0, ++startId);
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        super.stopService(intent);
        ServiceController<? extends Service> service = running.remove(intent.getComponent());
        if (service == null) return false;
        service.destroy();
        list();
        return true;
    }

    private static void list() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ComponentName name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            infos.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(infos);
    }

    @Resetter
    public static void reset() {
        running.clear();
    }
}
