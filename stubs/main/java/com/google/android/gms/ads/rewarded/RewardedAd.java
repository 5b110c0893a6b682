// Stand-in for the Google Mobile Ads SDK (not served by Maven): a rewarded ad. load() yields a blank ad at once; show() is
// played on the main looper after the call returns (callers set the FullScreenContentCallback after show()):
// shown, reward "reward" granted, dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            // The reward is always granted here, while the SDK grants it only if the user watches
            // enough.
            rewardListener.onUserEarnedReward(() -> "reward");
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
