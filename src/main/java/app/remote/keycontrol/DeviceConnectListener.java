package app.remote.keycontrol;

import androidx.lifecycle.Observer;

import adapter.AppsAdapter;
import ads.AdManager;
import com.dorvobex.universal.remotecontrol.models.VizioAppInfo;

/**
 * Serves both as the adapter's app-click callback and as a LiveData observer: a device change
 * refreshes the app list, an app tap shows the wait dialog and an interstitial, then launches the app.
 */
public final class DeviceConnectListener implements AppsAdapter.OnDeviceConnectedListener, Observer {

    public final VizioAppsFragment fragment;

    // The int only tells the call sites apart.
    public DeviceConnectListener(VizioAppsFragment appsFragment, int kind) {
        this.fragment = appsFragment;
    }

    @Override
    public void onChanged(Object device) {
        VizioAppsFragment fragment = this.fragment;
        int defaultPosition = VizioAppsFragment.DEFAULT_POSITION;
        fragment.refreshAppList();
    }

    @Override
    public void onAppClicked(VizioAppInfo appInfo) {
        fragment.loadingDialog.show();
        AdManager.helper.showInterstitialAd(fragment.requireActivity(), false, new AppLaunchCallback(fragment, appInfo));
    }
}
