/*
 * Relays full-screen events for an app-open ad shown over an activity, logging each one to Logcat
 * and App Center under the main ads tag. A dismissal ends the flow through listener.onComplete. A
 * failure to show does not complete; it hands the same activity and listener back to
 * AdManager.helper.loadAppOpenAd. A successful show is only logged.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class ActivityFullScreenCallback extends FullScreenContentCallback {

    /**
     * Completed only on dismissal; on a failed show it travels on with the new load request.
     */
    public final AdManager.AdHelper.CompletionCallback listener;
    /**
     * Kept so a failed show can start a new app-open load for the same screen.
     */
    public final Activity activity;

    public ActivityFullScreenCallback(AdManager.AdHelper.CompletionCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.

        AdLogger.logEvent(
            new StringBuilder("onAdDismissedFullScreenContent : ").append(AdState.adsTag).append(AdState.openAppLabel),
            AdState.dismissLabel,
            "CustomAds",
            AdState.adsTag,
            AdState.openAppLabel,
            AdState.dismissLabel
        );
        listener.onComplete();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad failed to show.

        AdLogger.logEvent(
            new StringBuilder("onAdFailedToShowFullScreenContent : ").append(AdState.adsTag).append(AdState.openAppLabel),
            AdState.failedToShowLabel,
            "CustomAds",
            AdState.adsTag,
            AdState.openAppLabel,
            AdState.failedToShowLabel
        );
        // listener.onComplete is not called on this path.
        AdManager.helper.loadAppOpenAd(activity, listener);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.

        AdLogger.logEvent(
            new StringBuilder("onAdShowedFullScreenContent : ").append(AdState.adsTag).append(AdState.openAppLabel),
            AdState.showLabel,
            "CustomAds",
            AdState.adsTag,
            AdState.openAppLabel,
            AdState.showLabel
        );
    }
}
