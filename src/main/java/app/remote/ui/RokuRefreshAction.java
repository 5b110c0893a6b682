/*
 * After an ad closes, performs back navigation on the Roku remote screen.
 */
package app.remote.ui;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.RokuIRRemoteActivity;

public final class RokuRefreshAction  implements AdManager.AdHelper.Callback {
    public final RokuIRRemoteActivity activity;
    public RokuRefreshAction(RokuIRRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        // Going through the dispatcher lets any registered back callbacks handle the press before
        // default back behaviour.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
