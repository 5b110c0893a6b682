// Stand-in for the Google Mobile Ads SDK (not served by Maven): load events of an AdLoader.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdLoaded, onAdOpened, onAdClosed and others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
