package com.dorvobex.universal.remotecontrol.utils;

import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad once loaded and whether a load is under way (ads.AppOpenLoadCallback
 * sets both).
 */
public class AppOpenManager {
    /**
     * Static, so one flag is shared by every instance.
     */
    public static boolean isLoadingAd;
    public AppOpenAd appOpenAd;
}
