/*
 * Runs when the user accepts the prompt. It shows a rewarded ad for the Roku remote screen and
 * hands the result to a listener that carries the same request code.
 */
package app.remote.ui;

import android.app.Dialog;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;
import ui.dialogs.DialogHelper;

/**
 * Dialog callback for ad showing
 */
public final class RokuAdDialogAction implements DialogHelper.AcceptDialogListener {
    public final RokuIRRemoteActivity activity;
    public final int requestCode;

    public RokuAdDialogAction(RokuIRRemoteActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onAccepted(Dialog dialog) {
        AdManager.AdHelper helper = AdManager.helper;
        // The request code is forwarded so the listener can log the outcome under it.
        helper.showRewardedAd(activity, new RokuAdListener(activity, requestCode));
    }
}
