package app.remote.samsung;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.capability.Command;
import com.pelvilia.service.capability.KeyControl;

import ads.AdManager;
import ads.AdState;

/**
 * Sends the power key to the connected Samsung TV once the interstitial shown for the power button has closed.
 */
public final class PowerOffAdCallback implements AdManager.AdHelper.Callback {
    @Override
    public void onClosed() {
        // Reads the static field once, so the null check and the use see the same device.
        ConnectableDevice connectableDevice = AdState.connectedDevice;
        // With no connected TV the press is dropped after the ad.
        if (connectableDevice == null) {
            return;
        }
        KeyControl keyControl = connectableDevice.getKeyControl();
        // A device without key control gets nothing.
        if (keyControl != null) {
            keyControl.sendKeySamsungCode(Command.KEY_POWER);
        }
    }
}
