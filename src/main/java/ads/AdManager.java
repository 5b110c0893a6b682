/*
 * Loads and shows Google Mobile Ads formats (interstitial, app-open, native and rewarded) using ad
 * unit ids and on/off flags read from a shared RemoteConfigModel. Loaded interstitial and rewarded
 * ads are kept in static AdState fields, so a load must succeed before the matching show method
 * has anything to display. When the primary interstitial or native unit fails to load, a second
 * "custom" unit id from the same config is tried. The show methods attach full-screen callbacks
 * that clear the stored ad, reload interstitials and notify the caller. Almost every step is
 * logged through AdLogger with labels taken from AdState.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;

import text.StringUtils;
import kotlin.ResultKt;
import app.remote.ui.DeviceCallbacks;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds static shared state for the ad flows: one helper instance, the current remote config and
 * the last native listener. All loaded-ad state lives in AdState, not here.
 */
public final class AdManager {

    /**
     * Read only by the rewarded dismiss handler, which calls RewardCallback.onDismissed only while
     * this is null or empty. Setting it to any non-empty string stops dismiss notifications for
     * rewarded ads.
     */
    public static String tag;
    /**
     * The single AdHelper, built in the static initializer. The interstitial dismiss handlers call
     * loadInterstitialAd on it to start the next load.
     */
    public static final AdHelper helper;
    /**
     * Overwritten on every loadNativeAd call and again in its fallback path, so it always holds
     * the most recently passed listener, which may be null.
     */
    public static AdHelper.NativeCallback nativeCallback;
    /**
     * Assigned once from the application at class initialization and public, so it can be replaced
     * later. Every load method reads it twice: once to check the id and flag, and again to get the
     * id it actually loads. A null value makes each load method treat the format as disabled.
     */
    public static RemoteConfigModel remoteConfig;
    public static String rewardType;

    /**
     * Stateless helper whose methods read AdManager.remoteConfig and read and write AdState. Load
     * and show are split: load methods store results asynchronously, and show methods use whatever
     * is stored at call time.
     */
    public static final class AdHelper {

        /**
         * The marker argument is ignored. The static initializer passes null.
         */
        public AdHelper(DefaultConstructorMarker marker) {
        }

        /**
         * Passed to showRewardedAd, which calls onDismissed and onFailed itself and also hands the
         * callback to DeviceCallbacks when the ad is shown.
         */
        public interface RewardCallback {
            void onDismissed();

            void onFailed();

            void onEarned();
        }

        /**
         * Receives the outcome of loadNativeAd. This class calls onFailed directly when no unit
         * can be requested or both units fail, and the callback is also given to NativeAdListener
         * for loaded ads.
         */
        public interface NativeCallback {
            void onFailed();

            void onLoaded(NativeAd nativeAd);
        }

        /**
         * Notified when the interstitial flow is over for the caller: at once when nothing is
         * shown, or later from the full-screen callback after a dismiss or a failed show.
         */
        public interface Callback {
            void onClosed();
        }

        /**
         * Signals that the app-open step has finished, whether it was skipped, failed to load or
         * was shown.
         */
        public interface CompletionCallback {
            void onComplete();
        }

        /**
         * Starts an asynchronous interstitial load and returns at once. The result lands in
         * AdState.interstitialAd. On failure the custom unit is tried, and when any check fails
         * the stored ad is set to null, so an older ad is never kept.
         */
        public final void loadInterstitialAd(final Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            RemoteConfigModel config = AdManager.remoteConfig;
            // With no config there is no unit to load, so any previously stored ad is dropped.
            if (config == null) {
                AdState.interstitialAd = null;
            } else {
                String adId = config.getAdInterstitialAdId1();
                // Both checks must pass: the id must be non-null and non-blank, and then non-empty
                // with the interstitial status flag on. An id of "   " fails the first check, and
                // a valid id with the flag off fails the second.
                if (adId != null && !StringUtils.isBlank(adId)) {
                    CharSequence adIdChars = config.getAdInterstitialAdId1();
                    if (adIdChars != null && adIdChars.length() > 0 && config.getInterstitialStatus()) {
                        AdRequest request = new AdRequest.Builder().build();
                        // The id is read again from the static field rather than reused from
                        // config. If the field became null in between, no load is issued, but the
                        // request log below still runs.
                        RemoteConfigModel currentConfig = AdManager.remoteConfig;
                        if (currentConfig != null) {
                            String loadId = currentConfig.getAdInterstitialAdId1();
                            if (loadId != null) {
                                // The SDK calls back asynchronously. Until then,
                                // AdState.interstitialAd keeps whatever value it had before this
                                // call.
                                InterstitialAd.load(activity, loadId, request, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
                                        super.onAdLoaded(interstitialAd);
                                        // Stores the ad where showInterstitialAd reads it. A later
                                        // successful load replaces it.
                                        AdState.interstitialAd = interstitialAd;
                                        String label = AdState.interstitialLabel;
                                        // The message is "onAdLoaded : " followed by the ads tag
                                        // and the interstitial label, logged with the loaded label
                                        // as the event kind.
                                        AdLogger.logEvent(new StringBuilder().append("onAdLoaded : ").append(AdState.adsTag).append(label),
                                                        AdState.loadedLabel,
                                                        "CustomAds",
                                                        AdState.adsTag,
                                                        label,
                                                        AdState.loadedLabel);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
                                        super.onAdFailedToLoad(loadAdError);
                                        String label = AdState.interstitialLabel;
                                        AdLogger.logEvent(new StringBuilder().append("onAdFailedToLoad : ").append(AdState.adsTag).append(label),
                                                        AdState.failedLabel,
                                                        "CustomAds",
                                                        AdState.adsTag,
                                                        label,
                                                        AdState.failedLabel);
                                        // Cleared before the fallback so a failed load never
                                        // leaves an older ad to be shown. The fallback does not
                                        // restore it.
                                        AdState.interstitialAd = null;
                                        // Fall back to the custom interstitial unit
                                        Intrinsics.checkNotNullParameter(activity, "activity");
                                        // The fallback repeats the same two-stage check as the
                                        // primary path, but uses the custom interstitial id, with
                                        // the same status flag.
                                        RemoteConfigModel fallbackConfig = AdManager.remoteConfig;
                                        if (fallbackConfig == null) {
                                            AdState.interstitialAd = null;
                                        } else {
                                            String customId = fallbackConfig.getInterstitialCustom();
                                            if (customId != null && !StringUtils.isBlank(customId)) {
                                                String customIdChars = fallbackConfig.getInterstitialCustom();
                                                if (customIdChars != null && customIdChars.length() > 0
                                                                && fallbackConfig.getInterstitialStatus()) {
                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    RemoteConfigModel currentConfig = AdManager.remoteConfig;
                                                    // Any missing value at the second read leaves the
                                                    // stored ad null, and nothing further is requested.
                                                    if (currentConfig == null) {
                                                        AdState.interstitialAd = null;
                                                    } else {
                                                        String customLoadId = currentConfig.getInterstitialCustom();
                                                        if (customLoadId == null) {
                                                            AdState.interstitialAd = null;
                                                        } else {
                                                            // The custom load reports to
                                                            // InterstitialLoadCallback, so storing or dropping
                                                            // its result happens there, not in this anonymous
                                                            // callback.
                                                            InterstitialAd.load(activity, customLoadId, adRequest, new InterstitialLoadCallback());
                                                            String customTag = AdState.customAdsTag;
                                                            // The request is logged under the custom ads tag but
                                                            // reuses the interstitial label captured at the top
                                                            // of this failure handler.
                                                            AdLogger.logEvent(new StringBuilder().append("onAdToReq : ").append(customTag).append(label),
                                                                            AdState.requestLabel,
                                                                            "CustomAds",
                                                                            customTag,
                                                                            label,
                                                                            AdState.requestLabel);
                                                        }
                                                    }
                                                } else {
                                                    // Reached when the custom id is empty or the
                                                    // interstitial status flag is off, so there is no
                                                    // fallback unit.
                                                    AdState.interstitialAd = null;
                                                }
                                            } else {
                                                // Reached when the custom id is null or blank.
                                                AdState.interstitialAd = null;
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // Logged right after the load call is issued, before any SDK result, so in
                        // the log a request entry always comes before its loaded or failed entry.
                        String label = AdState.interstitialLabel;
                        AdLogger.logEvent(
                                        new StringBuilder().append("onAdInterstitialReq : ").append(AdState.adsTag).append(label),
                                        AdState.requestLabel,
                                        "CustomAds",
                                        AdState.adsTag,
                                        label,
                                        AdState.requestLabel);
                    } else {
                        // The primary id is empty or the status flag is off, so nothing is
                        // requested.
                        AdState.interstitialAd = null;
                    }
                } else {
                    // The primary id is null or blank.
                    AdState.interstitialAd = null;
                }
            }
        }


        /**
         * Loads the custom app-open unit and shows it as soon as it loads. Every path ends in
         * exactly one onComplete from this method or its load callback, except a successful load,
         * where completion is left to FullScreenLogCallback.
         */
        public final void loadAppOpenAd(final Activity activity, final CompletionCallback callback) {
            Log.e("CustomAds", "laodCustomAds: ");
            // Built before the config checks so the same instance can be passed to AppOpenAd.load.
            // It is unused if a check fails.
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                    // The content callback is set before show so dismiss and show-failure events
                    // reach FullScreenLogCallback, which receives the completion callback.
                    ad.setFullScreenContentCallback(new FullScreenLogCallback(callback));
                    // Shows on the activity given to loadAppOpenAd. If the load takes a long time,
                    // that activity may no longer be in front when this runs.
                    ad.show(activity);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
                    Log.d("CustomAds", "error in loading");
                    // Completion is signalled before logging, so the caller can continue even
                    // though the load failed.
                    callback.onComplete();
                    String label = AdState.openAppLabel;
                    AdLogger.logEvent(new StringBuilder().append("onAdFailedToLoad : ").append(AdState.customAdsTag).append(label),
                                    AdState.failedLabel,
                                    "CustomAds",
                                    AdState.customAdsTag,
                                    label,
                                    AdState.failedLabel);
                }
            };
            AdRequest request = new AdRequest.Builder().build();
            // Tracks whether some branch already started a load or called onComplete. This keeps
            // the fallback below from calling onComplete a second time.
            boolean handled = false;
            RemoteConfigModel config = AdManager.remoteConfig;
            if (config != null) {
                String openAdCustom = config.getOpenAdCustom();
                // A missing or blank custom open-ad id counts as "skip", not as an error.
                if (openAdCustom == null || StringUtils.isBlank(openAdCustom)) {
                    callback.onComplete();
                    handled = true;
                } else {
                    CharSequence openAdChars = config.getOpenAdCustom();
                    // The status flag is checked only after the id passes, so a valid id with the
                    // flag off ends at the else branch below.
                    if (openAdChars != null && openAdChars.length() > 0 && config.getOpenAdStatus()) {
                        RemoteConfigModel currentConfig = AdManager.remoteConfig;
                        if (currentConfig != null) {
                            String adId = currentConfig.getOpenAdCustom();
                            if (adId != null) {
                                // Only after this call returns is the request logged and marked as
                                // handled, so the load callback now owns completion.
                                AppOpenAd.load(activity, adId, request, 1, loadCallback);
                                String label = AdState.openAppLabel;
                                AdLogger.logEvent(new StringBuilder().append("onAdCustomOpenAppReq : ").append(AdState.customAdsTag).append(label),
                                                AdState.requestLabel,
                                                "CustomAds",
                                                AdState.customAdsTag,
                                                label,
                                                AdState.requestLabel);
                                handled = true;
                            }
                        }
                    } else {
                        // The id is empty or the open-ad status flag is off.
                        callback.onComplete();
                        handled = true;
                    }
                }
            }

            // Reached when the config is null, or when the second read of remoteConfig or of the
            // id returns null. The caller still gets exactly one completion.
            if (!handled) {
                callback.onComplete();
            }
        }

        /**
         * Requests a native ad from the primary unit and falls back to the custom unit if that
         * fails. Loaded ads go to NativeAdListener, and nativeListener.onFailed is called when no
         * unit can be requested or the fallback is not available.
         */
        public final void loadNativeAd(final Activity activity, final AdHelper.NativeCallback nativeListener) {
            // Stored before any checks, so it is updated even when this call ends in onFailed.
            AdManager.nativeCallback = nativeListener;
            RemoteConfigModel config = AdManager.remoteConfig;
            if (config != null) {
                String nativeId = config.getAdNativeAdId1();
                if (nativeId != null && !StringUtils.isBlank(nativeId)) {
                    String nativeIdChars = config.getAdNativeAdId1();
                    // Same two-stage check as the other formats: the id must be non-null and
                    // non-blank, then non-empty with the native status flag on.
                    if (nativeIdChars != null && nativeIdChars.length() > 0 && config.getNativeStatus()) {
                        String adId = null;
                        RemoteConfigModel currentConfig = AdManager.remoteConfig;
                        if (currentConfig != null) {
                            adId = currentConfig.getAdNativeAdId1();
                        }
                        // If remoteConfig became null between the checks and this read,
                        // checkNotNull throws a NullPointerException out of this method instead of
                        // falling through to onFailed.
                        Intrinsics.checkNotNull(adId);

                        // Loaded native ads go to NativeAdListener with the value 0. Load failures
                        // go to the anonymous AdListener, which carries out the fallback.
                        new AdLoader.Builder(activity, adId).forNativeAd(new NativeAdListener(
                                        nativeListener, 0)).withAdListener(new AdListener() {
                                                @Override
                                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                    Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
                                                    super.onAdFailedToLoad(loadAdError);
                                                    String label = AdState.nativeLabel;
                                                    AdLogger.logEvent(new StringBuilder().append("onAdFailedToLoad : ").append(AdState.adsTag).append(label),
                                                                    AdState.failedLabel,
                                                                    "CustomAds",
                                                                    AdState.adsTag,
                                                                    label,
                                                                    AdState.failedLabel);
                                                    // Fall back to the custom native unit
                                                    Intrinsics.checkNotNullParameter(activity, "activity");
                                                    // Stores the listener again at fallback time. This
                                                    // restores it if another loadNativeAd call replaced
                                                    // it while the primary request was pending.
                                                    AdManager.nativeCallback = nativeListener;
                                                    RemoteConfigModel fallbackConfig = AdManager.remoteConfig;
                                                    if (fallbackConfig != null) {
                                                        String customId = fallbackConfig.getNativeCustom();
                                                        if (customId != null && !StringUtils.isBlank(customId)) {
                                                            String customIdChars = fallbackConfig.getNativeCustom();
                                                            // The fallback needs the custom native id to pass
                                                            // both checks and still uses the same native status
                                                            // flag as the primary unit.
                                                            if (customIdChars != null && customIdChars.length() > 0
                                                                            && fallbackConfig.getNativeStatus()) {
                                                                String customAdId = null;
                                                                RemoteConfigModel currentConfig = AdManager.remoteConfig;
                                                                if (currentConfig != null) {
                                                                    customAdId = currentConfig.getNativeCustom();
                                                                }
                                                                // As above, this throws if the config was cleared
                                                                // between the check and this read.
                                                                Intrinsics.checkNotNull(customAdId);

                                                                // The fallback loader uses NativeAdListener with the
                                                                // value 2 and a BannerAdListener for errors. A
                                                                // failure of the custom unit is handled there and
                                                                // does not come back to this method.
                                                                new AdLoader.Builder(activity, customAdId).forNativeAd(new NativeAdListener(
                                                                                nativeListener, 2)).withAdListener(new BannerAdListener()).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).build()).build().loadAd(new AdRequest.Builder().build());
                                                                String customTag = AdState.customAdsTag;
                                                                // Logged under the custom ads tag with the native
                                                                // label captured at the top of this handler.
                                                                AdLogger.logEvent(new StringBuilder().append("onAdCustomNativeReq : ").append(customTag).append(label),
                                                                                AdState.requestLabel,
                                                                                "CustomAds",
                                                                                customTag,
                                                                                label,
                                                                                AdState.requestLabel);
                                                                // Returning here skips the onFailed call below,
                                                                // because the fallback request now owns the outcome.
                                                                return;
                                                            }
                                                        }
                                                    }

                                                    // The fallback is unavailable: the config is
                                                    // missing, or the custom id is blank, empty or off.
                                                    // The caller is told the load failed.
                                                    if (nativeListener != null) {
                                                        try {
                                                            nativeListener.onFailed();
                                                        } catch (Throwable throwable) {
                                                            // The Result built here is discarded, so any
                                                            // throwable from the listener is swallowed and does
                                                            // not propagate into the SDK callback.
                                                            ResultKt.createFailure(throwable);
                                                        }
                                                    }
                                                }
                                            }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).build()).build().loadAd(new AdRequest.Builder().build());
                        // The primary request is logged once the loader has been built and loadAd
                        // has been called.
                        String label = AdState.nativeLabel;
                        AdLogger.logEvent(new StringBuilder().append("onAdNativeReq : ").append(AdState.adsTag).append(label),
                                        AdState.requestLabel,
                                        "CustomAds",
                                        AdState.adsTag,
                                        label,
                                        AdState.requestLabel);
                        // Skips the synchronous onFailed below. From here on, the outcome is
                        // reported only through the loader callbacks.
                        return;
                    }
                }
            }

            // Reached when the config is null, the id is blank or empty, or the native status is
            // off. A null listener throws inside the try, and that throwable is caught and
            // dropped.
            try {
                nativeListener.onFailed();
            } catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
        }


        /**
         * Starts an asynchronous rewarded-ad load into AdState.rewardedAd. Unlike interstitial and
         * native, there is no custom fallback unit, and a failed load simply leaves the stored ad
         * null.
         */
        public final void loadRewardedAd(final Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            RemoteConfigModel config = AdManager.remoteConfig;
            if (config == null) {
                AdState.rewardedAd = null;
            } else {
                String adId = config.getAdRewardAdId1();
                // Flattens the first stage of the check so the second stage can be one condition.
                // A blank id sets valid to false, and the id is then not read again.
                boolean valid = true;
                if (adId == null || StringUtils.isBlank(adId)) {
                    valid = false;
                }

                String adIdChars = valid ? config.getAdRewardAdId1() : null;
                // The id must be non-empty and the reward status flag must be on. Otherwise any
                // previously stored rewarded ad is dropped in the else branch.
                if (valid && adIdChars != null && adIdChars.length() > 0 && config.getRewardStatus()) {
                    AdRequest request = new AdRequest.Builder().build();
                    RemoteConfigModel currentConfig = AdManager.remoteConfig;
                    if (currentConfig == null) {
                        AdState.rewardedAd = null;
                    } else {
                        String loadId = currentConfig.getAdRewardAdId1();
                        if (loadId == null) {
                            AdState.rewardedAd = null;
                        } else {
                            // The result arrives later through this callback. showRewardedAd finds
                            // an ad only after onAdLoaded has run.
                            RewardedAd.load(activity, loadId, request, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(RewardedAd rewardedAd) {
                                    Intrinsics.checkNotNullParameter(rewardedAd, "rewardedAd");
                                    // Stores the ad for showRewardedAd. A newer load replaces it.
                                    AdState.rewardedAd = rewardedAd;
                                    String label = AdState.rewardLabel;
                                    AdLogger.logEvent(new StringBuilder().append("onAdLoaded : ").append(AdState.adsTag).append(label),
                                                    AdState.loadedLabel,
                                                    "CustomAds",
                                                    AdState.adsTag,
                                                    label,
                                                    AdState.loadedLabel);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    Intrinsics.checkNotNullParameter(adError, "adError");
                                    String label = AdState.rewardLabel;
                                    AdLogger.logEvent(new StringBuilder().append("onAdFailedToLoad : ").append(AdState.adsTag).append(label),
                                                    AdState.failedLabel,
                                                    "CustomAds",
                                                    AdState.adsTag,
                                                    label,
                                                    AdState.failedLabel);
                                    // A failed load clears any ad stored from an earlier load.
                                    AdState.rewardedAd = null;
                                }
                            });
                            // The request is logged after the load call is issued, under the ads
                            // tag, the reward label and the request label.
                            String adsTag = AdState.adsTag;
                            String label = AdState.rewardLabel;
                            String requestLabel = AdState.requestLabel;
                            AdLogger.logEvent(new StringBuilder().append("onAdRewardReq : ").append(adsTag).append(label),
                                            requestLabel, "CustomAds", adsTag, label, requestLabel);
                        }
                    }
                } else {
                    // The id is blank or empty, or the reward status flag is off.
                    AdState.rewardedAd = null;
                }

            }
        }


        /**
         * Shows the stored interstitial, either at once when fromSplash is true or only when the
         * call counter has reached 6. The caller's onClosed runs immediately when nothing is
         * shown, or from the content callback after a dismiss or a failed show.
         */
        public final void showInterstitialAd(final Activity activity,
                        boolean fromSplash,
                        final Callback callback) {
            // The splash path ignores and does not change AdState.interstitialCount.
            if (fromSplash) {
                InterstitialAd ad = AdState.interstitialAd;
                if (ad != null) {
                    // show is called on the stored instance, and the content callback is then
                    // attached to the value read again from AdState.
                    ad.show(activity);
                    InterstitialAd shownAd = AdState.interstitialAd;
                    // If the field was cleared in between, the method returns without attaching a
                    // callback and without calling onClosed.
                    if (shownAd == null) {
                        return;
                    }

                    shownAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // The stored ad is cleared before reloading, so the next show call
                            // cannot reuse an ad that has already been shown.
                            AdState.interstitialAd = null;
                            String label = AdState.interstitialLabel;
                            AdLogger.logEvent(new StringBuilder().append("onAdDismissedFullScreenContent : ").append(
                                            AdState.adsTag).append(label),
                                            AdState.dismissLabel,
                                            "CustomAds",
                                            AdState.adsTag,
                                            label,
                                            AdState.dismissLabel);
                            // Starts the next load right away, using the activity from this show
                            // call, so an ad may be ready for the next show.
                            AdManager.helper.loadInterstitialAd(activity);
                            // The callback may be null here. Any throwable from onClosed is caught
                            // so it does not escape the SDK callback.
                            if (callback != null) {
                                try {
                                    callback.onClosed();
                                } catch (Throwable throwable) {
                                    ResultKt.createFailure(throwable);
                                }
                            }

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Intrinsics.checkNotNullParameter(adError, "adError");
                            super.onAdFailedToShowFullScreenContent(adError);
                            String label = AdState.interstitialLabel;
                            AdLogger.logEvent(new StringBuilder().append("onAdFailedToShowFullScreenContent : ").append(
                                            AdState.adsTag).append(label),
                                            AdState.failedToShowLabel,
                                            "CustomAds",
                                            AdState.adsTag,
                                            label,
                                            AdState.failedToShowLabel);
                            // A failed show neither clears the stored ad nor reloads. The same
                            // instance stays in AdState and is tried again on the next show.
                            if (callback != null) {
                                try {
                                    callback.onClosed();
                                } catch (Throwable throwable) {
                                    ResultKt.createFailure(throwable);
                                }
                            }

                        }
                    });
                    // Returning here skips the trailing onClosed, so the caller is notified only
                    // once, from the content callback.
                    return;
                }

                // No ad is loaded, so a load is started for a later call, and execution falls
                // through to onClosed at the end.
                loadInterstitialAd(activity);
            } else {
                // Only every sixth call actually shows the interstitial
                int count = AdState.interstitialCount;
                // Starting from 0, the first six calls each take this branch and raise the count
                // to 6. The seventh call finds 6, resets it to 0 and tries to show. Calls that do
                // not show reach onClosed at the end at once.
                if (count != 6) {
                    Log.e("CustomAds", "showInterstitial: " + count);
                    // The pre-increment means the second log line shows the updated count, for
                    // example 3 after the first line showed 2.
                    Log.e("CustomAds", "showInterstitial after...: " + (++AdState.interstitialCount));
                } else {
                    // The counter is reset whether or not an ad is stored, so a missing ad still
                    // starts a new cycle of skipped calls.
                    AdState.interstitialCount = 0;
                    InterstitialAd ad = AdState.interstitialAd;
                    if (ad != null) {
                        ad.show(activity);
                        // Same re-read as the splash path. If the field is now null, the method
                        // returns with no onClosed call.
                        InterstitialAd shownAd = AdState.interstitialAd;
                        if (shownAd == null) {
                            return;
                        }

                        shownAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Clears the used ad and, as in the splash path, starts the next
                                // load before notifying the caller.
                                AdState.interstitialAd = null;
                                String label = AdState.interstitialLabel;
                                AdLogger.logEvent(new StringBuilder().append(
                                    "onAdDismissedFullScreenContent : ").append(AdState.adsTag).append(label),
                                                AdState.dismissLabel,
                                                "CustomAds",
                                                AdState.adsTag,
                                                label,
                                                AdState.dismissLabel);
                                AdManager.helper.loadInterstitialAd(activity);
                                if (callback != null) {
                                    try {
                                        callback.onClosed();
                                    } catch (Throwable throwable) {
                                        ResultKt.createFailure(throwable);
                                    }
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Intrinsics.checkNotNullParameter(adError,
                                                "adError");
                                super.onAdFailedToShowFullScreenContent(adError);
                                String label = AdState.interstitialLabel;
                                AdLogger.logEvent(new StringBuilder().append(
                                    "onAdFailedToShowFullScreenContent : ").append(
                                    AdState.adsTag).append(label),
                                                AdState.failedToShowLabel,
                                                "CustomAds",
                                                AdState.adsTag,
                                                label,
                                                AdState.failedToShowLabel);
                                // As in the splash path, a failed show keeps the stored ad and
                                // does not reload it.
                                if (callback != null) {
                                    try {
                                        callback.onClosed();
                                    } catch (Throwable throwable) {
                                        ResultKt.createFailure(throwable);
                                    }
                                }

                            }
                        });
                        return;
                    }

                    // The counter reached 6 but no ad was ready. A load starts, and the caller is
                    // still released by the onClosed below.
                    loadInterstitialAd(activity);
                }
            }

            // Reached only when nothing was shown. If callback is null, the resulting
            // NullPointerException is caught and dropped along with anything onClosed throws.
            try {
                callback.onClosed();
            } catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
        }


        /**
         * Shows the stored rewarded ad, with reward events going to DeviceCallbacks and
         * full-screen events handled here. If no ad is stored, the caller gets onFailed at once.
         */
        public final void showRewardedAd(final Activity activity, final AdHelper.RewardCallback callback) {
            Intrinsics.checkNotNullParameter(activity,
                            "activity");
            RewardedAd ad = AdState.rewardedAd;
            if (ad != null) {
                // The reward listener wraps the same callback, so reward delivery and the dismiss
                // and failure notifications below go to one object.
                ad.show(activity, new DeviceCallbacks(callback));

                // The content callback is attached to the value read again from AdState after
                // show. If the field was cleared, no dismiss or failure events are handled.
                RewardedAd shownAd = AdState.rewardedAd;
                if (shownAd != null) {
                    shownAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Log.e("CustomAds",
                                            "onAdDismissedFullScreenContent: ");
                            // The used ad is cleared, and no new load is started here, so
                            // loadRewardedAd must run again before the next show can succeed.
                            AdState.rewardedAd = null;
                            String label = AdState.rewardLabel;
                            AdLogger.logEvent(new StringBuilder().append("onAdDismissedFullScreenContent : ").append(
                                            AdState.adsTag).append(label),
                                            AdState.dismissLabel,
                                            "CustomAds",
                                            AdState.adsTag,
                                            label,
                                            AdState.dismissLabel);
                            String currentTag = AdManager.tag;
                            // onDismissed is sent only while AdManager.tag is null or empty. With
                            // any non-empty tag, the dismiss is logged but the caller gets no
                            // call.
                            if (currentTag == null || currentTag.length() == 0) {
                                if (callback != null) {
                                    callback.onDismissed();
                                }
                            }

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            String label = AdState.rewardLabel;
                            AdLogger.logEvent(new StringBuilder().append("onAdShowedFullScreenContent : ").append(
                                            AdState.adsTag).append(label),
                                            AdState.showLabel,
                                            "CustomAds",
                                            AdState.adsTag,
                                            label,
                                            AdState.showLabel);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Intrinsics.checkNotNullParameter(adError, "adError");
                            super.onAdFailedToShowFullScreenContent(adError);
                            Log.e("CustomAds",
                                            "onAdFailedToShowFullScreenContent: ");
                            String label = AdState.rewardLabel;
                            AdLogger.logEvent(new StringBuilder().append(
                                            "onAdFailedToShowFullScreenContent : ").append(
                                            AdState.adsTag).append(label),
                                            AdState.failedToShowLabel,
                                            "CustomAds",
                                            AdState.adsTag,
                                            label,
                                            AdState.failedToShowLabel);
                            if (callback != null) {
                                // A failed show reports onFailed but keeps the stored ad, so a
                                // later call may try the same instance again.
                                callback.onFailed();
                            }

                        }
                    });
                }
            } else {
                // Unlike the null-checked calls above, this calls the callback directly, so a null
                // callback throws a NullPointerException here.
                callback.onFailed();
            }
        }
    }

    static {
        // The only AdHelper instance. It is created before remoteConfig is assigned, but no helper
        // method runs during initialization.
        helper = new AdManager.AdHelper((DefaultConstructorMarker) null);
        // Read once when the class is first used. If the application has no config yet, every load
        // method treats every format as disabled until this field is reassigned.
        remoteConfig = MyApplication.Companion.getRemoteConfig();
    }
}
