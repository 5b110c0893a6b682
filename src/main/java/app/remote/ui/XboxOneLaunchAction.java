/*
 * An ad-close callback that starts the first Xbox remote screen from the current Xbox screen once
 * the ad closes.
 */
package app.remote.ui;

import android.content.Intent;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.XBOXIRRemoteActivityOne;
import com.dorvobex.universal.remotecontrol.activity.XBoxIRRemoteActivity;

public final class XboxOneLaunchAction implements AdManager.AdHelper.Callback {

    public final XBoxIRRemoteActivity activity;
    public XboxOneLaunchAction(XBoxIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // An explicit intent, using the stored activity both as context and as the caller.
        activity.startActivity(new Intent(activity, XBOXIRRemoteActivityOne.class));
    }
}
