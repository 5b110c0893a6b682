// Stand-in for the Google Mobile Ads SDK (not served by Maven): a loaded native ad; the stand-in's ads are blank.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    /** A blank ad has no headline. */
    public String getHeadline() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
