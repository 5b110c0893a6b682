/*
 * An ad-close callback that starts the second Xbox remote screen from the main Xbox screen once
 * the ad closes.
 */
package app.remote.ui;

import android.content.Intent;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityTwo;
import com.dorvobex.universal.remotecontrol.activity.XBoxIRRemoteActivity;

public final class XboxTwoLaunchAction implements AdManager.AdHelper.Callback {
    public final XBoxIRRemoteActivity activity;

    public XboxTwoLaunchAction(XBoxIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // Started only from onClosed, so the new screen always opens after the ad has gone.
        activity.startActivity(new Intent(activity, XBOXIRRemoteActivityTwo.class));
    }
}
