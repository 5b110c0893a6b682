package ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dorvobex.universal.remotecontrol.utils.AppOpenManager;

/**
 * Load callback that hands a loaded app-open ad to the AppOpenManager. It shows nothing itself.
 */
public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final AppOpenManager appOpenManager;

    public AppOpenLoadCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        // The super calls come before the manager is updated.
        super.onAdLoaded(appOpenAd);
        // Called when an app open ad has loaded.
        appOpenManager.appOpenAd = appOpenAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Only the failure path clears isLoadingAd in this class, so a new load can be started.
        super.onAdFailedToLoad(loadAdError);
        // Called when an app open ad has failed to load.
        AppOpenManager.isLoadingAd = false;
        Log.e("AppOpenManager", "error in loading");
    }
}
