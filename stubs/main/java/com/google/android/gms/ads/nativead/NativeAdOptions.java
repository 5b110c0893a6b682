// Stand-in for the Google Mobile Ads SDK (not served by Maven): options of a native ad request; nothing is fetched, so none is kept.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    public static class Builder {
        /**
         * The placement is ignored here, while the SDK uses it to place the AdChoices icon.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
