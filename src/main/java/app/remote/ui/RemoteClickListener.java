/*
 * Handles clicks for one Xbox remote screen, and the mode fixed at construction decides what a
 * click does. Mode 0 goes back. Mode 1 shows an interstitial ad and then opens the first Xbox
 * remote screen. Any other mode does the same but opens the second screen. Launches wait on the ad
 * callback's onClosed.
 */
package app.remote.ui;

import android.view.View;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.XBoxIRRemoteActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteClickListener implements View.OnClickListener {

    public final XBoxIRRemoteActivity activity;
    public final int mode;

    public RemoteClickListener(XBoxIRRemoteActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {

        // One listener class serves several buttons, and the mode given at construction picks the
        // action for each.
        switch (mode) {
            case 0: {
                XBoxIRRemoteActivity activity = this.activity;
                int op = XBoxIRRemoteActivity.code;
                // Fails fast if the stored activity is null, before it is used.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                break;
            }
            case 1: {
                XBoxIRRemoteActivity activity = this.activity;
                int op = XBoxIRRemoteActivity.code;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The false flag and the callback go to the ad helper. The next screen is started
                // only from the callback's onClosed, not here.
                AdManager.helper.showInterstitialAd(activity, false, new XboxOneLaunchAction(activity));
                break;
            }
            default: {
                XBoxIRRemoteActivity activity = this.activity;
                int op = XBoxIRRemoteActivity.code;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Reached for every mode other than 0 and 1, and opens the second Xbox screen once
                // the ad closes.
                AdManager.helper.showInterstitialAd(activity, false, new XboxTwoLaunchAction(activity));
                break;
            }
        }

    }
}
