/*
 * Handles the two header buttons of RemoteListScreenActivity. The more-options path logs an
 * analytics event, then shows the popup menu only through the interstitial-ad call, which receives
 * a PopupMenuAction as its continuation.
 */
package app.remote.ui;

import android.view.View;

import com.microsoft.appcenter.analytics.Analytics;
import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;

import ads.AdManager;

/**
 * Click listener for RemoteListScreenActivity
 * @param mode 0 = Back button, any other value = More options menu
 */
public final class RemoteListClickListener implements View.OnClickListener {
    private final RemoteListScreenActivity activity;
    private final int mode;

    public RemoteListClickListener(RemoteListScreenActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: // Back button click listener
                activity.onBackPressed();
                break;

            default: // More options menu listener
                String mst_app = activity.getString(R.string.app_name);
                // The event name is the app name with spaces turned into underscores, then a
                // colon, then the localized label. For example, an app name "TV Remote" gives
                // "TV_Remote:" followed by that string.
                Analytics.trackEvent(mst_app.replace(" ", "_") + ":" + activity.getResources().getString(R.string.str_more_settings_clicked));
                AdManager.helper.showInterstitialAd(
                        activity,
                        false,
                        new PopupMenuAction(activity, v)
                );
                break;
        }
    }


}
