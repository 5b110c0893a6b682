/*
 * Keeps AdState.interstitialAd in step with the latest interstitial load. A loaded ad is stored
 * there and a failed load clears it. Each outcome is logged to Logcat and App Center under the
 * custom-ads tag.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // After a failed load, readers see null rather than an earlier ad.
        AdState.interstitialAd = null;

        AdLogger.logEvent(
            new StringBuilder("onAdFailedToLoad : ").append(AdState.customAdsTag).append(AdState.interstitialLabel),
            AdState.failedLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.interstitialLabel,
            AdState.failedLabel
        );
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Replaces any ad stored before.
        AdState.interstitialAd = interstitialAd;

        AdLogger.logEvent(
            new StringBuilder("onAdLoaded : ").append(AdState.customAdsTag).append(AdState.interstitialLabel),
            AdState.loadedLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.interstitialLabel,
            AdState.loadedLabel
        );
    }
}
