/*
 * On each change, casts the observed value to ConnectableDevice and, only when the shared
 * AdState.connectedDevice is non-null, calls isConnectable() on that stored device.
 */
package app.remote.ui3;

import androidx.lifecycle.Observer;

import ads.AdState;

import com.pelvilia.device.ConnectableDevice;

public final class DeviceObserver implements Observer {
    /**
     * Holds no state, so this single instance can serve every registration.
     */
    public static final DeviceObserver INSTANCE = new DeviceObserver();

    @Override
    public final void onChanged(Object obj) {
        ConnectableDevice connectableDevice = (ConnectableDevice) obj;
        int noId = InfoControlFragment.NO_ID;
        ConnectableDevice currentDevice = AdState.connectedDevice;
        if (currentDevice != null) {
            currentDevice.isConnectable();
        }
    }
}
