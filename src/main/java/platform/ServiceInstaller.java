/*
 * Plugin hook that adds services, keyed by service type, into the map
 * AndroidPlatform.applyServices passes in.
 */
package platform;

import java.util.Map;

public interface ServiceInstaller {
    void install(Map<Class<? extends Service>, Service> serviceMap);
}
