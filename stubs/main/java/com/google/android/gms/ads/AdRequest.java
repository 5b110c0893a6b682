// Stand-in for the Google Mobile Ads SDK (not served by Maven): an ad request; the stand-in sends nothing, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
