/*
 * Receives loaded native ads and passes each one to a NativeCallback after logging the load. The
 * adSource value fixed at construction selects which tag starts the Logcat message and the App
 * Center event name. Apart from that tag, all branches behave the same, and a null callback means
 * the ad is only logged.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;
import com.microsoft.appcenter.analytics.Analytics;

final public class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    // 0 = regular ads, 1 = test ads, anything else = custom ads
    public final int adSource;
    /**
     * May be null; each branch checks it before calling onLoaded.
     */
    public final AdManager.AdHelper.NativeCallback callback;

    public NativeAdListener(AdManager.AdHelper.NativeCallback callback, int adSource) {
        this.adSource = adSource;
        this.callback = callback;
    }

    // Called when a native ad has loaded: logs it, sends an App Center event and hands the ad on
    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Example: adSource 1 builds "(1.1) Sample App TEST ADS - Native - Loaded" as the event
        // name; 0 uses the ADS tag, and any other value, such as 2 or -1, uses the Custom Ads tag.
        switch (adSource) {
            case 0: {
                AdManager.AdHelper.NativeCallback nativeCallback = this.callback;
                String adsTag = AdState.adsTag;
                String nativeLabel = AdState.nativeLabel;
                String loadedLabel = AdState.loadedLabel;
                Log.e("CustomAds", "OnNativeAdLoadedListener : " + adsTag + nativeLabel + loadedLabel);
                // The event name equals the log text minus its "OnNativeAdLoadedListener : "
                // prefix.
                Analytics.trackEvent(adsTag + nativeLabel + loadedLabel);
                if (nativeCallback != null) {
                    nativeCallback.onLoaded(nativeAd);
                }
                return;
            }
            case 1: {
                AdManager.AdHelper.NativeCallback nativeCallback = this.callback;
                String testAdsTag = AdState.testAdsTag;
                String nativeLabel = AdState.nativeLabel;
                String loadedLabel = AdState.loadedLabel;
                Log.e("CustomAds", "OnNativeAdLoadedListener : " + testAdsTag + nativeLabel + loadedLabel);
                Analytics.trackEvent(testAdsTag + nativeLabel + loadedLabel);
                if (nativeCallback != null) {
                    nativeCallback.onLoaded(nativeAd);
                }
                return;
            }
            default: {
                AdManager.AdHelper.NativeCallback nativeCallback = this.callback;
                String customAdsTag = AdState.customAdsTag;
                String nativeLabel = AdState.nativeLabel;
                String loadedLabel = AdState.loadedLabel;
                Log.e("CustomAds", "OnNativeAdLoadedListener : " + customAdsTag + nativeLabel + loadedLabel);
                Analytics.trackEvent(customAdsTag + nativeLabel + loadedLabel);
                if (nativeCallback != null) {
                    nativeCallback.onLoaded(nativeAd);
                }
                return;
            }
        }
    }
}
