/*
 * Relays full-screen events under the custom-ads tag and open-app label, logging each to Logcat
 * and App Center. A dismissal and a failure to show both end the flow through listener.onComplete,
 * so the caller continues either way. Unlike ActivityFullScreenCallback, it never starts a new
 * load. A successful show is only logged.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenLogCallback extends FullScreenContentCallback {

    public final AdManager.AdHelper.CompletionCallback listener;

    public FullScreenLogCallback(AdManager.AdHelper.CompletionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.

        AdLogger.logEvent(
            new StringBuilder("onAdDismissedFullScreenContent : ").append(AdState.customAdsTag).append(AdState.openAppLabel),
            AdState.dismissLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.openAppLabel,
            AdState.dismissLabel
        );
        listener.onComplete();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad failed to show.

        AdLogger.logEvent(
            new StringBuilder("onAdFailedToShowFullScreenContent : ").append(AdState.customAdsTag).append(AdState.openAppLabel),
            AdState.failedToShowLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.openAppLabel,
            AdState.failedToShowLabel
        );
        // Completes rather than retrying, so the caller's flow goes on although no ad appeared.
        listener.onComplete();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when ad is shown.

        AdLogger.logEvent(
            new StringBuilder("onAdShowedFullScreenContent : ").append(AdState.customAdsTag).append(AdState.openAppLabel),
            AdState.showLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.openAppLabel,
            AdState.showLabel
        );
    }

}
