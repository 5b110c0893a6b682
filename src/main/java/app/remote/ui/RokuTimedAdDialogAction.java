/*
 * Runs when the user accepts the timed-ad prompt. It shows a rewarded ad whose result goes to a
 * timed listener holding the same request code.
 */
package app.remote.ui;

import android.app.Dialog;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;
import ui.dialogs.DialogHelper;

public final class RokuTimedAdDialogAction implements DialogHelper.AcceptDialogListener {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuTimedAdDialogAction(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onAccepted(Dialog dialog) {
        AdManager.AdHelper helper = AdManager.helper;
        // The timed listener, unlike the plain one, resets the launch count and updates the stored
        // dismiss time.
        helper.showRewardedAd(activity, new RokuTimedAdListener(activity, requestCode));
    }
}
