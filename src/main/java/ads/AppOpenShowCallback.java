/*
 * Loads an app-open ad and shows it at once. On success it attaches an ActivityFullScreenCallback
 * and shows the ad over the stored activity. On failure it logs the event and asks
 * AdManager.helper.loadAppOpenAd to load again with the same activity and listener.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenShowCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final Activity activity;
    public final AdManager.AdHelper.CompletionCallback listener;

    public AppOpenShowCallback(Activity activity, AdManager.AdHelper.CompletionCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        ad.setFullScreenContentCallback(new ActivityFullScreenCallback(listener, activity));
        // Shown only after the full-screen callback is attached, so this ad's dismissal or show
        // failure reaches the listener.
        ad.show(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Called when an app open ad has failed to load.
        Log.d("CustomAds", "error in loading");

        AdLogger.logEvent(
            new StringBuilder("onAdFailedToLoad : ").append(AdState.adsTag).append(AdState.openAppLabel),
            AdState.failedLabel,
            "CustomAds",
            AdState.adsTag,
            AdState.openAppLabel,
            AdState.failedLabel
        );
        // Starts another load instead of completing; the listener is handed on unchanged.
        AdManager.helper.loadAppOpenAd(activity, listener);
    }
}
