/*
 * Once the ad helper reports that its ad was closed, this triggers the activity's back navigation
 * through its OnBackPressedDispatcher, so the screen leaves only after the ad is gone.
 */
package app.remote.ui;

import com.dorvobex.universal.remotecontrol.activity.AppleIRRemoteActivity;

import ads.AdManager;

public final class AppleIRRetryCallback implements AdManager.AdHelper.Callback {

    public final AppleIRRemoteActivity activity;

    public AppleIRRetryCallback(AppleIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
