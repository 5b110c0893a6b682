/*
 * An ad-close callback that keeps a list screen and an anchor view, and opens that screen's popup
 * menu at the view once the ad closes.
 */
package app.remote.ui;

import android.view.View;

import ads.AdManager;
import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;

public final class PopupMenuAction implements AdManager.AdHelper.Callback {
    public final RemoteListScreenActivity activity;
    public final View anchorView;


    public PopupMenuAction(RemoteListScreenActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClosed() {
        // The menu opens only after the ad has closed, so it never sits beneath the ad.
        activity.openPopupMenu(anchorView);
    }
}
