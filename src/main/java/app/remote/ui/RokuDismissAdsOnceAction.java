/*
 * An ad-close callback for the Roku screen. It first clears the stored dismiss time to 0, then
 * retries the connection when offline or logs an event when online, and finally preloads a
 * rewarded ad.
 */
package app.remote.ui;

import com.dorvobex.universal.remotecontrol.app.MyApplication;

import ads.AdManager;
import ads.AppUtils;
import app.remote.prefs.AdPreferences;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;

public final class RokuDismissAdsOnceAction implements AdManager.AdHelper.Callback {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuDismissAdsOnceAction(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClosed() {
        // The application or its prefs may be null. The dismiss-time reset is then skipped, and
        // the network check still runs.
        MyApplication application = MyApplication.Companion.getApp();
        AdPreferences prefs = application == null ? null : application.getPrefs();
        if (prefs != null) prefs.setDismissTime(0L);

        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "dismissAds 1");

        }
        // The reload happens whether the device is online or not.
        AdManager.AdHelper helper = AdManager.helper;
        helper.loadRewardedAd(activity);
    }

}
