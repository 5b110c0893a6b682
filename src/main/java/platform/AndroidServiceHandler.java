package platform;

import api.ServiceKey;

/** The platform service registered under ServiceKey: gives access to the Android platform. */
public class AndroidServiceHandler implements ServiceKey {
    /**
     * Final, so the handler always points to the platform it was built with.
     */
    public final GenericAndroidPlatform platform;

    public AndroidServiceHandler(GenericAndroidPlatform platform) {
        this.platform = platform;
    }
}
