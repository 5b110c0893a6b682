package menu;

import com.dorvobex.universal.remotecontrol.activity.RemoteListScreenActivity;

import java.util.ArrayList;

import app.ui.PopupMenuAdapter;

/**
 * Listener of the overflow menu of RemoteListScreenActivity: PopupMenuAdapter reads the menu labels
 * (first) and the activity (second) from it when a row is tapped.
 */
public final class MenuItemClickHandler implements PopupMenuAdapter.PopupMenuListener {
    /**
     * Both are stored as passed, not copied, so later changes to the list reach PopupMenuAdapter.
     */
    public final ArrayList<String> first;
    public final RemoteListScreenActivity second;

    public MenuItemClickHandler(ArrayList<String> first, RemoteListScreenActivity second) {
        this.first = first;
        this.second = second;
    }
}
