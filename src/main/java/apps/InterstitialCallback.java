package apps;

import android.app.Dialog;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.capability.Launcher;

import ads.AdManager;
import ads.AdState;

/**
 * After the ad of an app-card tap closes: launches the app (id) on the connected TV and closes the
 * fragment's wait dialog.
 */
public final class InterstitialCallback implements AdManager.AdHelper.Callback {
    public final String id;
    public final AppsFragment fragment;

    public InterstitialCallback(String id, AppsFragment fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        // With no device or no launcher the launch is skipped, but the dialog below still closes.
        ConnectableDevice device = AdState.connectedDevice;
        Launcher launcher = device == null ? null : device.getLauncher();
        if (launcher != null) {
            launcher.launchApp(id, null);
        }
        // Reads the fragment's current dialog, which is null if its view was never created.
        Dialog dialog = fragment.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
