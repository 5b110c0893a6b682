/*
 * An ad-close callback for the Roku screen. It retries the connection when offline, or logs a
 * dismissAds event under the request code when online. In both cases it then requests a new
 * rewarded ad.
 */
package app.remote.ui;

import ads.AdManager;
import ads.AppUtils;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;

public final class RokuDismissAdsAction implements AdManager.AdHelper.Callback {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuDismissAdsAction(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClosed() {
        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "dismissAds");

        }
        // Reached on both branches, so the next rewarded ad is always requested after a close.
        AdManager.AdHelper helper = AdManager.helper;
        helper.loadRewardedAd(activity);
    }

}
