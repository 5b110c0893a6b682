/*
 * Runs the launch screen: fetches a remote JSON configuration, turns it into a RemoteConfigModel,
 * saves it, and then decides whether to show a terms dialog, an app-open ad, an update dialog or
 * the remote list screen. onCreate starts an HttpRequestTask that reports to configListener.
 * onData fills the remoteConfig field from the response body, or from the stored copy when the
 * body is empty. onSuccess persists that field and then calls loadAppOpenAd, whose completion
 * callback makes the final routing choice. onData must therefore run before onSuccess for fetched
 * values to take effect. The static splashContext, the remoteConfig field and the static AdManager
 * and AdState values are shared across these steps.
 */
package com.dorvobex.universal.remotecontrol.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import app.remote.ui.DeferredAction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.Gson;
import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.models.RemoteConfigModel;

import base.ActivityContext;

import app.remote.ui.SplashDialogClickListener;
import app.remote.ui.TabSelectTouchListener;

import ui.dialogs.DialogHelper;

import java.util.HashMap;

import okhttp3.CookieJar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager;
import ads.AdState;
import ads.AppOpenShowCallback;
import ads.AppUtils;
import ads.HttpRequestTask;

import app.remote.prefs.AdPreferences;

import text.StringUtils;

/**
 * Launch activity that owns the configuration fetch and the first navigation decision; it finishes
 * itself once the list screen is opened.
 */
public final class SplashActivity extends ActivityContext {
    /**
     * Set to this activity in onCreate. showUpdateDialog, openRemoteListScreen and the nested
     * third-API request all read it instead of using this, so it must be assigned before the
     * request starts.
     */
    public static Context splashContext;
    /**
     * The configuration for this launch. onData rebuilds it, onError may reload it from storage,
     * and onSuccess and the ad completion callback read it. A null value makes the completion
     * callback open the list screen with no version checks.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * The update dialog currently built by showUpdateDialog; each call replaces it after
     * dismissing the previous one if it is still showing.
     */
    public Dialog updateDialog;
    public final int maxRetries = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppUtils.applyBarColors(this);


        // Assigned before the request is created, because every listener callback that needs a
        // Context reads this static.
        splashContext = this;
        // The endpoint comes from the remote.config.url system property and falls back to the
        // built-in default when the property is unset.
        String auth_API = System.getProperty("remote.config.url", "https://config.service.example/api.php?tenantId=YOUR_TENANT_ID&appId=YOUR_APP_ID&username=app.user@host.example&password=YOUR_PASSWORD");

        // Request code 11011 is also used for the later third-API request; configListener receives
        // the start, data, success and error callbacks for this one.
        HttpRequestTask requestTask = new HttpRequestTask(this, 11011, auth_API, null, this.configListener);
        requestTask.execute();


    }

    /**
     * Either requests an app-open ad or hands off to AdManager.helper, and in both cases passes
     * along a completion callback that chooses the next screen. The branches read
     * AdManager.remoteConfig, which is a separate value from this activity's remoteConfig field.
     * The SDK is called directly only when the first app-open id is non-blank and openAdStatus is
     * true. A blank id or a false status goes to the helper instead.
     */
    public final void loadAppOpenAd() {
        AdManager.AdHelper adHelper = AdManager.helper;
        AdManager.AdHelper.CompletionCallback callback = new AdManager.AdHelper.CompletionCallback() {
            @Override
            public void onComplete() {
                SplashActivity activity = SplashActivity.this;
                RemoteConfigModel model = activity.remoteConfig;
                if (model == null) {
                    activity.openRemoteListScreen();
                    return;
                }
                // Worked cases with versionCheck on: code 3 and name 1.1 passes the outer test,
                // but the comparison returns 0, so the list opens. Code 2 and name 2.0 passes the
                // outer test, but the versionCode check fails, so the list opens. Code 3 and name
                // 2.0 shows the dialog.
                if (!model.getVersionForceUpdate() && !model.getAppSuspend()) {
                    if (model.getVersionCheck()) {
                        String versionName = model.getVersionName();
                        // A missing or blank versionName skips the update check and goes straight
                        // to the list screen, even when versionCheck is on.
                        if (versionName != null && !StringUtils.isBlank(versionName)) {
                            String versionName1 = model.getVersionName();
                            if ((versionName1 != null && versionName1.length() > 0)
                                    && (model.getVersionCode() > 2 || !"1.1".equals(model.getVersionName()))) {
                                if (model.getVersionCode() > 2) {
                                    String versionName2 = model.getVersionName();
                                    // The name is compared part by part as numbers, so "1.2" and
                                    // "1.10" trigger the dialog and "1.0.9" does not.
                                    if (compareVersionNames(versionName2, "1.1") > 0) {
                                        activity.showUpdateDialog();
                                    } else {
                                        activity.openRemoteListScreen();
                                    }
                                } else {
                                    activity.openRemoteListScreen();
                                }
                            } else {
                                activity.openRemoteListScreen();
                            }
                        } else {
                            activity.openRemoteListScreen();
                        }
                    } else if (!model.getVersionCheck() || model.getVersionCode() <= 2) {
                        activity.openRemoteListScreen();
                    } else {
                        activity.showUpdateDialog();
                    }
                } else {
                    activity.showUpdateDialog();
                }
            }
        };
        // Receives the same completion callback, so routing still happens after an ad loaded
        // through the SDK path.
        AppOpenShowCallback appOpenShowCallback = new AppOpenShowCallback(this, callback);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdState adState = AdState.instance;
        RemoteConfigModel remoteConfigModel = AdManager.remoteConfig;
        boolean handled = false;
        if (remoteConfigModel != null) {
            // An empty, blank or null first app-open id sends the request to the helper instead of
            // loading through the SDK here.
            String openAdId = remoteConfigModel.getAdAppOpenAdId1();
            if ((openAdId == null || StringUtils.isBlank(openAdId)) ? true : false) {
                adHelper.loadAppOpenAd(this, callback);
                handled = true;
            } else {
                String openAdId2 = remoteConfigModel.getAdAppOpenAdId1();
                if (openAdId2 == null ? false : openAdId2.length() > 0) {
                    // openAdStatus comes from the first entry of the adAppOpen array parsed in
                    // onData.
                    boolean openAdStatus = remoteConfigModel.getOpenAdStatus();
                    if (openAdStatus) {
                        RemoteConfigModel currentConfig = AdManager.remoteConfig;
                        if (currentConfig != null) {
                            String loadAdId = currentConfig.getAdAppOpenAdId1();
                            if (loadAdId != null) {
                                // Uses the first app-open id from AdManager.remoteConfig, which is
                                // read again here rather than reusing openAdId.
                                AppOpenAd.load(this, loadAdId, adRequest, 1, appOpenShowCallback);
                                AdState adState2 = AdState.instance;
                                String appLabel = AdState.appLabel;
                                String adCustom = AdState.adCustom;
                                String appId = AdState.appId;
                                // Logs and reports an analytics event whose name is the three
                                // AdState strings joined with no separator.
                                Log.e("CustomAds", "onAdOpenAppReq : " + appLabel + adCustom + appId);
                                Analytics.trackEvent(appLabel + adCustom + appId);
                                handled = true;
                            }
                        }
                    } else {
                        adHelper.loadAppOpenAd(this, callback);
                        handled = true;
                    }
                } else {
                    adHelper.loadAppOpenAd(this, callback);
                    handled = true;
                }
            }
        }
        // Reached when AdManager.remoteConfig is null, or when the SDK path finds no id to load.
        // Calling the callback directly makes sure the user is still routed onward.
        if (!handled) {
            callback.onComplete();
        }
    }

    /**
     * Compares dotted version names numerically, part by part, and returns -1, 0 or 1. A shorter
     * name is padded with zero parts: 1.1.0 against 1.1 gives 0. 2 against 1.1 gives 1, because
     * the first parts already differ.
     */
    private static int compareVersionNames(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        // The loop runs to the longer length. A missing index reads as 0, so trailing zero parts
        // never change the result.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? versionPart(a[i]) : 0L;
            long y = i < b.length ? versionPart(b[i]) : 0L;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Turns one dotted part into a number using only its leading digits after trimming. For
     * example, 3beta gives 3, while rc1 and an empty part, as from 1..2, give 0.
     */
    private static long versionPart(String part) {
        String p = part.trim();
        int end = 0;
        while (end < p.length() && p.charAt(end) >= '0' && p.charAt(end) <= '9') {
            end++;
        }
        // No leading digit means the part counts as zero, not as an error.
        if (end == 0) {
            return 0L;
        }
        try {
            return Long.parseLong(p.substring(0, end));
        } catch (NumberFormatException e) {
            // A digit run too long for a long still compares as larger than any parsable part.
            return Long.MAX_VALUE;
        }
    }

    /**
     * Builds and shows a full-screen update dialog that cannot be cancelled, on splashContext.
     * When splashContext is null, every step below is skipped and nothing is shown. The Later
     * button is enabled only for a soft update, and the message text is filled only when the
     * application-level config is present.
     */
    public final void showUpdateDialog() {
        Context context = splashContext;
        Dialog dialog = this.updateDialog;
        // Dismissing the previous dialog first keeps repeated calls from stacking two update
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            Dialog dialog2 = this.updateDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
        this.updateDialog = context == null ? null : new Dialog(context, R.style.ThemeDialog);
        Dialog dialog3 = this.updateDialog;
        if (dialog3 != null) {
            dialog3.setContentView(R.layout.dialog_update_app);
            // Not cancelable, so the back key and outside taps cannot close it; only the two
            // buttons lead anywhere.
            dialog3.setCancelable(false);
        }
        Dialog dialog4 = this.updateDialog;
        TextView messageView = dialog4 == null ? null : (TextView) dialog4.findViewById(R.id.txtUpdateMessage);
        Dialog dialog5 = this.updateDialog;
        TextView updateButton = dialog5 == null ? null : (TextView) dialog5.findViewById(R.id.btnUpdate);
        Dialog dialog6 = this.updateDialog;
        TextView laterButton = dialog6 == null ? null : (TextView) dialog6.findViewById(R.id.btnLater);
        MyApplication.Companion companion = MyApplication.Companion;
        // Gates both the Later-button state and the message on the application-level config. With
        // that config null, the button keeps its layout default and the message is left as it is.
        if (MyApplication.remoteConfig != null) {
            if (laterButton != null) {
                RemoteConfigModel remoteConfigModel2 = this.remoteConfig;
                boolean z = false;
                // A null remoteConfig counts as neither forced nor suspended, which leaves Later
                // enabled.
                boolean z2 = remoteConfigModel2 != null ? remoteConfigModel2.getVersionForceUpdate() : false;
                if (!z2) {
                    RemoteConfigModel remoteConfigModel3 = this.remoteConfig;
                    if (!(remoteConfigModel3 != null ? remoteConfigModel3.getAppSuspend() : false)) {
                        z = true;
                    }
                }
                // "Later" is only available when the update is neither forced nor the app suspended
                laterButton.setEnabled(z);
            }
            RemoteConfigModel configModel = this.remoteConfig;
            String updateMessage = configModel == null ? null : configModel.getVersionUpdateMsg();
            // The blank check reads this activity's remoteConfig, but the text shown comes from
            // the application-level config below.
            if (updateMessage != null && !StringUtils.isBlank(updateMessage)) {
                RemoteConfigModel remoteConfigModel = this.remoteConfig;
                String currentMessage = remoteConfigModel == null ? null : remoteConfigModel.getVersionUpdateMsg();
                if (currentMessage.length() > 0 && messageView != null) {
                    RemoteConfigModel appConfig = companion.getRemoteConfig();
                    // The empty-string concatenation turns a null config or null message into the
                    // literal text null.
                    messageView.setText("" + (appConfig == null ? null : appConfig.getVersionUpdateMsg()));
                }
            }
        }
        // Starts with Update marked selected and Later unselected.
        if (laterButton != null) {
            laterButton.setSelected(false);
        }
        if (updateButton != null) {
            updateButton.setSelected(true);
        }

        if (laterButton != null) {
            // Both touch listeners get the same pair of buttons; the last argument is 0 for Later
            // and 1 for Update.
            laterButton.setOnTouchListener(new TabSelectTouchListener(laterButton, updateButton, 0));
        }
        if (updateButton != null) {
            updateButton.setOnTouchListener(new TabSelectTouchListener(laterButton, updateButton, 1));
        }
        if (laterButton != null) {
            // The click action is chosen by the index passed with this activity: 0 for Later and 1
            // for Update.
            laterButton.setOnClickListener(new SplashDialogClickListener(this, 0));
        }
        if (updateButton != null) {
            updateButton.setOnClickListener(new SplashDialogClickListener(this, 1));
        }
        Dialog dialog7 = this.updateDialog;
        Window window = dialog7 == null ? null : dialog7.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            window.setLayout(-1, -1);
        }

        Dialog dialog8 = this.updateDialog;
        if (dialog8 != null) {
            dialog8.show();
        }

    }

    /**
     * Starts the list screen in a new task and finishes the splash, so pressing back does not
     * return to it.
     */
    public final void openRemoteListScreen() {
        Intent intent = new Intent(splashContext, RemoteListScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Receives the results of the configuration request. Its onError either loads the stored
     * configuration and continues exactly as after a successful fetch, or skips the configuration
     * entirely.
     */
    public HttpRequestTask.Listener configListener = new HttpRequestTask.Listener() {
        @Override
        public void onError(String errorMessage, int requestCode) {

            // When no stored configuration exists, the ad and version routing is skipped. Accepted
            // terms lead to the delayed action; otherwise the terms dialog is shown.
            MyApplication app = MyApplication.Companion.getApp();
            AdPreferences prefs = app != null ? app.getPrefs() : null;
            String storedConfig = prefs != null ? prefs.getStoredValue() : null;
            if (storedConfig == null || storedConfig.length() == 0) {
                MyApplication app2 = MyApplication.Companion.getApp();
                AdPreferences prefs2 = app2 == null ? null : app2.getPrefs();
                if (prefs2 != null && prefs2.preferences.getBoolean("KEY_FOR_ACCEPT_TERMS", false)) {
                    // Terms already accepted: the list screen opens after a 1 second delay.
                    new Handler().postDelayed(DeferredAction.splashInstance, 1000L);
                } else {
                    new DialogHelper(SplashActivity.this).showTermsDialog();
                }

            } else {
                // Fall back to the configuration stored from an earlier run
                remoteConfig = new RemoteConfigModel();
                try {
                    remoteConfig = MyApplication.Companion.getRemoteConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Calling onSuccess directly gives the stored configuration the same persistence
                // and terms and ad routing as a fetched one.
                onSuccess();
            }
        }

        @Override
        public void onSuccess() {
            // Persists remoteConfig and copies its ad app id into the manifest meta-data bundle,
            // then routes on the terms flag. The routing below runs even when remoteConfig is
            // null, and loadAppOpenAd then ends at the list screen.
            RemoteConfigModel remoteConfigModel = remoteConfig;
            if (remoteConfigModel != null) {
                Gson gson = new Gson();
                MyApplication app = MyApplication.Companion.getApp();
                AdPreferences prefs = app != null ? app.getPrefs() : null;
                if (prefs != null) {
                    // Gson serializes the model as it is at this moment, so fields set later, such
                    // as by the third-API response, are not part of this saved copy.
                    String json = gson.toJson(remoteConfig);
                    prefs.editor.putString("KEY_REMOTE_CONFIG", json);
                    prefs.editor.commit();
                }
                try {

                    AdState adState = AdState.instance;
                    String old_ad_unit_key = "Old Ad Unit KEY ----> : ";
                    // Reads the application meta-data; a missing package is caught below and skips
                    // only the ad id replacement, not the routing.
                    ApplicationInfo ai = SplashActivity.this.getPackageManager().getApplicationInfo(SplashActivity.this.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    // The meta-data key name is read from a string resource, not written in the
                    // code.
                    old_ad_unit_key = old_ad_unit_key + bundle.getString(SplashActivity.this.getResources().getString(R.string.str_old_ad_mob_key));


                    // Replace the ad app id from the manifest meta-data with the remote one
                    if (remoteConfig != null && remoteConfig.getAdAppId() != null
                            && !"null".equals(remoteConfig.getAdAppId())) {
                        // The literal string null is treated like a missing ad app id, so the
                        // manifest value is kept.
                        String remoteApiKey;
                        remoteApiKey = remoteConfig.getAdAppId();
                        if (remoteApiKey != null && remoteApiKey.length() > 0) {
                            // Writes into the Bundle object returned with this ApplicationInfo.
                            bundle.putString(getResources().getString(R.string.str_old_ad_mob_key), remoteConfig.getAdAppId());
                            old_ad_unit_key = "New Ad Unit KEY ----> : " + bundle.getString(getResources().getString(R.string.str_old_ad_mob_key));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            MyApplication app3 = MyApplication.Companion.getApp();
            AdPreferences prefs3 = app3 == null ? null : app3.getPrefs();
            // Only users who have accepted the terms get the ad and version routing; others see
            // the terms dialog first.
            if (prefs3 != null && prefs3.preferences.getBoolean("KEY_FOR_ACCEPT_TERMS", false)) {
                loadAppOpenAd();
            } else {
                new DialogHelper(SplashActivity.this).showTermsDialog();
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(String data) {


            // Each response starts from a new model, so no field from an earlier configuration
            // carries over. A JSONException partway through leaves the keys parsed so far in place
            // and skips the rest.
            remoteConfig = new RemoteConfigModel();

            // An empty body switches to the stored-configuration branch at the end of this method.
            if (data.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("adAppId")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setAdAppId(jsonObject.getString("adAppId"));
                        }
                    }
                    if (jsonObject.has("appPrivacyUrl")) {
                        jsonObject.getString("appPrivacyUrl");
                        // An empty URL, or the text null in any letter case, is stored as an empty
                        // privacy policy.
                        if (jsonObject.getString("appPrivacyUrl").length() != 0 && !StringUtils.equals(jsonObject.getString("appPrivacyUrl"), "null", true)) {
                            RemoteConfigModel model = remoteConfig;
                            if (model != null) {
                                model.setPrivacyPolicy(jsonObject.getString("appPrivacyUrl"));
                            }

                        } else {
                            RemoteConfigModel model = remoteConfig;
                            if (model != null) {
                                model.setPrivacyPolicy("");
                            }
                        }
                    }
                    JSONObject nativeFirst;
                    JSONObject nativeSecond;
                    JSONArray nativeArray;
                    // Ad sections are parsed only when AdState.enabled is set; otherwise their ids
                    // and statuses keep the model's defaults.
                    if (AdState.enabled) {
                        if (jsonObject.has("adBanner")) {
                            JSONArray bannerArray = jsonObject.getJSONArray("adBanner");
                            // isNull(0) is also true for an empty array, so an empty adBanner list
                            // is skipped. With exactly two entries, the first gives id 1 and the
                            // status and the second gives only id 2. Any other length uses only
                            // the first entry, so a three-entry array ignores entries two and
                            // three.
                            if (!bannerArray.isNull(0)) {
                                if (bannerArray.length() == 2) {
                                    // Each element is turned back into text and parsed as its own
                                    // JSONObject; a missing adId or status key throws a
                                    // JSONException and ends parsing.
                                    JSONObject firstAd = new JSONObject(bannerArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdBannerAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setBannerStatus(firstAd.getBoolean("status"));
                                    }
                                    JSONObject secondAd = new JSONObject(bannerArray.get(1).toString());
                                    RemoteConfigModel secondModel = remoteConfig;
                                    if (secondModel != null) {
                                        secondModel.setAdBannerAdId2(secondAd.getString("adId"));
                                    }

                                } else {
                                    JSONObject firstAd = new JSONObject(bannerArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdBannerAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setBannerStatus(firstAd.getBoolean("status"));
                                    }
                                }
                            }
                        }
                        if (jsonObject.has("adInterstitial")) {
                            JSONArray interstitalArray = jsonObject.getJSONArray("adInterstitial");
                            // Same rules as the banner array: the status comes only from the first
                            // entry.
                            if (!interstitalArray.isNull(0)) {
                                if (interstitalArray.length() == 2) {
                                    JSONObject firstAd = new JSONObject(interstitalArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdInterstitialAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setInterstitialStatus(firstAd.getBoolean("status"));
                                    }
                                    JSONObject secondAd = new JSONObject(interstitalArray.get(1).toString());
                                    RemoteConfigModel secondModel = remoteConfig;
                                    if (secondModel != null) {
                                        secondModel.setAdInterstitialAdId2(secondAd.getString("adId"));
                                    }

                                } else {
                                    JSONObject firstAd = new JSONObject(interstitalArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdInterstitialAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setInterstitialStatus(firstAd.getBoolean("status"));
                                    }
                                }
                            }
                        }
                        if (jsonObject.has("adReward")) {
                            JSONArray rewardArray = jsonObject.getJSONArray("adReward");
                            // Same rules as the banner array, applied to reward ids and the reward
                            // status.
                            if (!rewardArray.isNull(0)) {
                                if (rewardArray.length() == 2) {
                                    JSONObject firstAd = new JSONObject(rewardArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdRewardAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setRewardStatus(firstAd.getBoolean("status"));
                                    }
                                    JSONObject secondAd = new JSONObject(rewardArray.get(1).toString());
                                    RemoteConfigModel secondModel = remoteConfig;
                                    if (secondModel != null) {
                                        secondModel.setAdRewardAdId2(secondAd.getString("adId"));
                                    }

                                } else {
                                    JSONObject firstAd = new JSONObject(rewardArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdRewardAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setRewardStatus(firstAd.getBoolean("status"));
                                    }
                                }
                            }
                        }
                        if (jsonObject.has("adAppOpen")) {
                            JSONArray appOpenArray = jsonObject.getJSONArray("adAppOpen");
                            // The first entry supplies the app-open id and openAdStatus that
                            // loadAppOpenAd later checks through AdManager.remoteConfig.
                            if (!appOpenArray.isNull(0)) {
                                if (appOpenArray.length() == 2) {
                                    JSONObject firstAd = new JSONObject(appOpenArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdAppOpenAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setOpenAdStatus(firstAd.getBoolean("status"));
                                    }
                                    JSONObject secondAd = new JSONObject(appOpenArray.get(1).toString());
                                    RemoteConfigModel secondModel = remoteConfig;
                                    if (secondModel != null) {
                                        secondModel.setAdAppOpenAdId2(secondAd.getString("adId"));
                                    }

                                } else {
                                    JSONObject firstAd = new JSONObject(appOpenArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdAppOpenAdId1(firstAd.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setOpenAdStatus(firstAd.getBoolean("status"));
                                    }
                                }
                            }
                        }
                        if (jsonObject.has("adNative")) {
                            nativeArray = jsonObject.getJSONArray("adNative");
                            // Both native ids are set before the status, but the status still
                            // comes only from the first entry.
                            if (!nativeArray.isNull(0)) {
                                if (nativeArray.length() == 2) {
                                    nativeFirst = new JSONObject(nativeArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdNativeAdId1(nativeFirst.getString("adId"));
                                    }
                                    nativeSecond = new JSONObject(nativeArray.get(1).toString());
                                    RemoteConfigModel secondModel = remoteConfig;
                                    if (secondModel != null) {
                                        secondModel.setAdNativeAdId2(nativeSecond.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setNativeStatus(nativeFirst.getBoolean("status"));
                                    }
                                } else {
                                    nativeFirst = new JSONObject(nativeArray.get(0).toString());
                                    RemoteConfigModel model = remoteConfig;
                                    if (model != null) {
                                        model.setAdNativeAdId1(nativeFirst.getString("adId"));
                                    }
                                    RemoteConfigModel statusModel = remoteConfig;
                                    if (statusModel != null) {
                                        statusModel.setNativeStatus(nativeFirst.getBoolean("status"));
                                    }
                                }
                            }
                        }
                    }
                    if (jsonObject.has("versionCheck")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setVersionCheck(jsonObject.getBoolean("versionCheck"));
                        }
                    }
                    if (jsonObject.has("versionCode")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            // getString accepts a JSON number or string, so both 3 and "3" parse
                            // to 3; the value must be an int for Integer.parseInt.
                            model.setVersionCode(Integer.parseInt(jsonObject.getString("versionCode")));
                        }
                    }
                    if (jsonObject.has("versionName")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setVersionName(jsonObject.getString("versionName"));
                        }
                    }
                    if (jsonObject.has("versionDownloadUrl")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setVersionDownloadUrl(jsonObject.getString("versionDownloadUrl"));
                        }
                    }
                    if (jsonObject.has("versionForceUpdate")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setVersionForceUpdate(jsonObject.getBoolean("versionForceUpdate"));
                        }
                    }
                    if (jsonObject.has("isAppSuspend")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setAppSuspend(jsonObject.getBoolean("isAppSuspend"));
                        }
                    }
                    if (jsonObject.has("versionUpdateMsg")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setVersionUpdateMsg(jsonObject.getString("versionUpdateMsg"));
                        }
                    }
                    if (jsonObject.has("externalPrimaryAPI")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setExternalPrimaryAPI(jsonObject.getString("externalPrimaryAPI"));
                        }
                    }
                    if (jsonObject.has("versionUpdateMsgImage")) {
                        Object iObj = jsonObject.get("versionUpdateMsgImage");
                        // Used only when the value is a non-empty array; its first element is
                        // parsed as an object, and only downloadUrl is read from it.
                        if (iObj instanceof JSONArray && !((JSONArray) iObj).isNull(0)) {
                            String downloadObject = ((JSONArray) iObj).getString(0);
                            JSONObject imageObject = new JSONObject(downloadObject);
                            if (imageObject.has("downloadUrl")) {
                                RemoteConfigModel model = remoteConfig;
                                if (model != null) {
                                    model.setVersionUpdateMsgImage(imageObject.getString("downloadUrl"));
                                }
                            }
                        }
                    }
                    if (jsonObject.has("externalThirdAPI")) {
                        RemoteConfigModel model = remoteConfig;
                        if (model != null) {
                            model.setExternalThirdAPI(jsonObject.getString("externalThirdAPI"));
                        }
                    }
                    // The third external API is called only when ads are enabled and its URL is
                    // non-blank; the second check repeats the same test on the same field.
                    if (AdState.enabled) {
                        RemoteConfigModel model = remoteConfig;
                        String thirdApiUrl = model != null ? model.getExternalThirdAPI() : null;
                        if (thirdApiUrl != null && !StringUtils.isBlank(thirdApiUrl)) {
                            RemoteConfigModel apiModel = remoteConfig;
                            boolean hasThirdApi = false;
                            if (apiModel != null && (thirdApiUrl = apiModel.getExternalThirdAPI()) != null && thirdApiUrl.length() > 0) {
                                hasThirdApi = true;
                            }
                            if (hasThirdApi) {
                                // The nested request runs on its own, and its response is written
                                // into whichever model remoteConfig holds when it arrives.
                                RemoteConfigModel requestModel = remoteConfig;
                                // Loads the custom ad settings from the third external API
                                (new HttpRequestTask(splashContext, 11011, requestModel != null ? requestModel.getExternalThirdAPI() : null, null, new HttpRequestTask.Listener() {
                                    @Override
                                    public HashMap<String, String> getHeaders() {
                                        return null;
                                    }

                                    @Override
                                    public CookieJar getCookieJar() {
                                        return null;
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onData(String data) throws JSONException {

                                        // A blank body leaves the custom ad fields unset.
                                        if (!StringUtils.isBlank(data) && data.length() > 0) {
                                            JSONObject customAds = new JSONObject(data);
                                            Log.e("SplashActivity", "parseJson: " + customAds);

                                            // Each of the four keys, such as banner, intrestial,
                                            // native and openapp, is copied as a string only when
                                            // present.
                                            if (customAds.has("banner")) {
                                                RemoteConfigModel model = remoteConfig;
                                                if (model != null) {
                                                    model.setBannerCustom(customAds.getString("banner"));
                                                }
                                            }
                                            if (customAds.has("intrestial")) {
                                                RemoteConfigModel model = remoteConfig;
                                                if (model != null) {
                                                    model.setInterstitialCustom(customAds.getString("intrestial"));
                                                }
                                            }
                                            if (customAds.has("native")) {
                                                RemoteConfigModel model = remoteConfig;
                                                if (model != null) {
                                                    model.setNativeCustom(customAds.getString("native"));
                                                }
                                            }
                                            if (customAds.has("openapp")) {
                                                RemoteConfigModel model = remoteConfig;
                                                if (model != null) {
                                                    model.setOpenAdCustom(customAds.getString("openapp"));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String error, int requestCode) {

                                    }
                                })).execute();
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty body falls back to the stored configuration; if none exists,
                // remoteConfig is set to null so the later routing skips straight to the list
                // screen.
                MyApplication app = MyApplication.Companion.getApp();
                AdPreferences prefs = app != null ? app.getPrefs() : null;
                String storedConfig = prefs != null ? prefs.getStoredValue() : null;
                if (storedConfig != null && storedConfig.length() != 0) {
                    try {
                        // If the reload throws, remoteConfig keeps the empty model created at the
                        // start of onData.
                        remoteConfig = MyApplication.Companion.getRemoteConfig();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    remoteConfig = null;
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // The configuration request supplies no extra headers and no cookie jar.
            return null;
        }

        @Override
        public CookieJar getCookieJar() {
            return null;
        }
    };

}
