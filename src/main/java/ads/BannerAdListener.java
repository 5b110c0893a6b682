/*
 * Handles a failed ad load by logging it under the custom-ads tag with the native label. It then
 * tells the shared AdManager.nativeCallback that loading failed, when one is registered.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class BannerAdListener extends AdListener {

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        AdLogger.logEvent(
            new StringBuilder("onAdFailedToLoad : ").append(AdState.customAdsTag).append(AdState.nativeLabel),
            AdState.failedLabel,
            "CustomAds",
            AdState.customAdsTag,
            AdState.nativeLabel,
            AdState.failedLabel
        );
        AdManager.AdHelper adHelper = AdManager.helper;
        AdManager.AdHelper.NativeCallback nativeCallback = AdManager.nativeCallback;
        // With no callback registered, the failure is only logged.
        if (nativeCallback != null) {
            nativeCallback.onFailed();
        }
    }
}
