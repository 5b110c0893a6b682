package apps;

import app.ui.AppListAdapter;

/**
 * Listener of AppListAdapter: a card tap shows the fragment's wait dialog and an ad, then launches
 * the app (AppListAdapter reads type and fragment).
 */
public final class AppSelectHandler implements AppListAdapter.OnAppSelectListener {
    /**
     * Kept so the handler can reach the fragment's wait dialog.
     */
    public final AppsFragment fragment;
    /**
     * AppsFragment passes 0.
     */
    public final int type;

    public AppSelectHandler(AppsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }
}
