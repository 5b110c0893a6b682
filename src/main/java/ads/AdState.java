/*
 * Holds process-wide mutable state for the ads code and its screens in static fields. This covers
 * the loaded interstitial and rewarded ads, the connected device and remote, an app list and
 * counters, plus the label strings the ad callbacks join into log and event names. The static
 * initializer reads the launch count and saved name from the application's preferences once, when
 * the class is first used. MyApplication must already be available by then for stored values to be
 * picked up.
 */
package ads;

import androidremotesdk.AndroidRemoteTv;

import com.pelvilia.core.AppInfo;
import com.pelvilia.device.ConnectableDevice;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.dorvobex.universal.remotecontrol.app.MyApplication;

import java.util.ArrayList;

import app.remote.prefs.AdPreferences;

/** Mutable state shared across the ads package. */
public final class AdState {

    // Singleton instance
    public static final AdState instance = new AdState();

    public static ConnectableDevice connectedDevice;
    public static boolean deviceReady;
    /**
     * Written by InterstitialLoadCallback: set to the ad on a successful load, cleared to null on
     * a failed load.
     */
    public static InterstitialAd interstitialAd;
    public static AndroidRemoteTv remoteTv;
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    public static RewardedAd rewardedAd;
    public static int mode = 1;
    public static boolean enabled = true;
    public static int launchCount;
    public static int codeOne = 1;
    public static int codeTwo = 2;
    public static int codeFour = 4;
    public static int codeFive = 5;
    public static int codeSeven = 7;
    public static int codeNine = 9;
    public static int codeTen = 10;
    public static int codeEleven = 11;
    public static String pendingName;
    public static String savedName;
    public static int interstitialCount;
    /**
     * Static initializers run in textual order, so this takes codeOne's value of 1 at class init,
     * and the next two take 2 and 4; later changes to the code fields do not carry over.
     */
    public static int textInputCourseId = codeOne;
    public static int tvTextCourseId = codeTwo;
    public static int keyInputCourseId = codeFour;

    static {
        AdPreferences prefs;
        MyApplication app = MyApplication.Companion.getApp();
        // Falls back to 1 when the application or its preferences are missing; with preferences
        // present but no stored "KEY_FOR_COUNT", getInt yields 0.
        launchCount = (app == null || (prefs = app.getPrefs()) == null) ? 1 : prefs.sharedPreferences.getInt("KEY_FOR_COUNT", 0);
        pendingName = "";
        MyApplication app02 = MyApplication.Companion.getApp();
        AdPreferences prefs2 = app02 != null ? app02.getPrefs() : null;
        // Stays null when the application or preferences are unavailable, unlike pendingName,
        // which starts as an empty string.
        savedName = prefs2 != null ? prefs2.getName() : null;
    }

    public static final String adsTag = "(1.1) Sample App ADS";
    public static final String testAdsTag = "(1.1) Sample App TEST ADS";
    public static final String interstitialLabel = " - Interstitial - ";
    public static final String openAppLabel = " - Open App";
    public static final String rewardLabel = " - Reward";
    public static final String nativeLabel = " - Native";
    public static final String loadedLabel = " - Loaded";
    public static final String failedToShowLabel = " - Failed To Show";
    public static final String failedLabel = " - Failed";
    public static final String dismissLabel = " - Dismiss";
    public static final String requestLabel = " - Request";
    public static final String customAdsTag = "(1.1) Sample App Custom Ads";
    public static final String showLabel = " - Show";
    // The app-open request event: tag, unit label and stage, as the other ad events log them.
    public static final String appLabel = adsTag;
    public static final String adCustom = openAppLabel;
    public static final String appId = requestLabel;

    /**
     * An instance method on the singleton that writes the shared static field, so every reader of
     * pendingName sees the new value.
     */
    public final void setPendingName(String name) {
        pendingName = name;
    }
}
