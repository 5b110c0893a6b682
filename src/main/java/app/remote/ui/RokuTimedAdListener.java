/*
 * Handles the result of a timed rewarded ad on the Roku screen. Both outcomes reset the in-memory
 * launch count to 0 and save it to the app prefs when they exist. Failure clears the dismiss time
 * to 0, then retries or logs, then preloads another ad. Reward stores a dismiss time 30 minutes
 * ahead, hides the ads, then retries or logs, and loads no new ad.
 */
package app.remote.ui;

import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;
import com.dorvobex.universal.remotecontrol.app.MyApplication;

import java.util.Calendar;

import ads.AdManager;
import ads.AdState;
import ads.AppUtils;
import app.remote.prefs.AdPreferences;
import kotlin.jvm.internal.Intrinsics;

public final class RokuTimedAdListener implements AdManager.AdHelper.RewardCallback {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuTimedAdListener(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onFailed() {
        // Set before saving, so the stored count matches the in-memory value of 0.
        AdState.launchCount = 0;
        AdPreferences appPrefs = null;

        MyApplication application = MyApplication.Companion.getApp();

        if (application == null) appPrefs = null;
        else {
            appPrefs = application.getPrefs();
        }
        // When there is no application or no prefs, the count is reset only in memory.
        if (appPrefs!=null) {
            appPrefs.setLaunchCount(AdState.launchCount);
        }

        MyApplication appForPrefs = MyApplication.Companion.getApp();
        AdPreferences prefs = appForPrefs == null ? null : appForPrefs.getPrefs();
        // A dismiss time of 0 is stored on failure, unlike the future time stored on reward.
        if (prefs != null) prefs.setDismissTime(0L);
        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "failedToLoad 1");

        }
        AdManager.AdHelper helper = AdManager.helper;
        // The reload runs on both network branches.
        helper.loadRewardedAd(activity);
    }

    @Override
    public void onEarned() {
        // The launch count resets here too, in memory first and then in prefs.
        AdState.launchCount = 0;
        AdPreferences appPrefs = null;

        MyApplication application = MyApplication.Companion.getApp();

        if (application == null) appPrefs = null;
        else {
            appPrefs = application.getPrefs();
        }
        if (appPrefs!=null) {
            appPrefs.setLaunchCount(AdState.launchCount);
        }
        Calendar calendar = Calendar.getInstance();
        Intrinsics.stringPlus("dismissAds currentTime: ", calendar.getTimeInMillis());
        // Adds 30 minutes in milliseconds. A current time of 1,000,000 ms becomes 1,000,000 +
        // 1,800,000 = 2,800,000 ms.
        calendar.add(Calendar.MINUTE, 30);
        Intrinsics.stringPlus("dismissAds add 2 minute: ", calendar.getTimeInMillis());

        MyApplication appForPrefs = MyApplication.Companion.getApp();
        AdPreferences prefs = appForPrefs == null ? null : appForPrefs.getPrefs();
        // Saves the deadline 30 minutes ahead. It is skipped if the application or prefs are null,
        // but hideAds still runs.
        if (prefs != null) prefs.setDismissTime(calendar.getTimeInMillis());
        // Ads are hidden before the network check, so they stay hidden even when offline.
        activity.hideAds();
        if (!AppUtils.isNetworkConnected(activity)) activity.retryConnection();
        else {
            activity.logEvent(requestCode, "onWatchNow 1");

        }
    }
}
