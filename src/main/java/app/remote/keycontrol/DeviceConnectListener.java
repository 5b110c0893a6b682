package app.remote.keycontrol;

import androidx.lifecycle.Observer;

import adapter.AppsAdapter;

/**
 * Serves both as the adapter's device-connected callback and as a LiveData observer; either path
 * ends in the same list refresh.
 */
public final class DeviceConnectListener implements AppsAdapter.OnDeviceConnectedListener, Observer {

    public final VizioAppsFragment fragment;

    // The int only tells the call sites apart; both refresh the app list.
    public DeviceConnectListener(VizioAppsFragment appsFragment, int kind) {
        this.fragment = appsFragment;
    }

    @Override
    public void onChanged(Object device) {
        VizioAppsFragment fragment = this.fragment;
        int defaultPosition = VizioAppsFragment.DEFAULT_POSITION;
        fragment.refreshAppList();
    }
}
