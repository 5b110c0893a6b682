/*
 * Reacts to the result of a rewarded ad on the Roku screen. On failure or reward it retries the
 * connection when offline, or logs an event under the request code when online. Only the failure
 * path preloads another rewarded ad.
 */
package app.remote.ui;

import ads.AdManager;
import ads.AppUtils;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;

public final class RokuAdListener implements AdManager.AdHelper.RewardCallback {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuAdListener(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onFailed() {
        // A missing network takes priority. In that case no event is logged and the screen retries
        // instead.
        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "failedToLoad");

        }
        // Runs on both branches, so a replacement ad is requested even when offline.
        AdManager.AdHelper helper = AdManager.helper;
        helper.loadRewardedAd(activity);
    }

    @Override
    public void onEarned() {
        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "onWatchNow");

        }
    }
}
