/*
 * Callback that DeviceConnectListener passes to showInterstitialAd when an app is tapped. It holds
 * the tapped app and its fragment until the ad closes.
 */
package app.remote.keycontrol;

import ads.AdManager;

import com.dorvobex.universal.remotecontrol.models.VizioAppInfo;

public final class AppLaunchCallback implements AdManager.AdHelper.Callback {

    public final VizioAppsFragment fragment;
    public final VizioAppInfo appInfo;

    public AppLaunchCallback(VizioAppsFragment appsFragment, VizioAppInfo appInfo) {
        this.fragment = appsFragment;
        this.appInfo = appInfo;
    }

    @Override
    public void onClosed() {
        VizioAppsFragment fragment = this.fragment;
        VizioAppInfo info = this.appInfo;
        int defaultPosition = VizioAppsFragment.DEFAULT_POSITION;
        // Each close starts a new LaunchAppTask for the stored app and fragment.
        new LaunchAppTask(fragment, info).execute();
    }
}
