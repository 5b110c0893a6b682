// Stand-in for the Google Mobile Ads SDK (not served by Maven): SDK start-up; with no network there is nothing to start, so the listener is told at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // This calls back before initialize returns, while the SDK calls back once start-up ends.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
