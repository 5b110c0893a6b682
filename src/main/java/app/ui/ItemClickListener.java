/*
 * Forwards a click on a RemoteListAdapter row to that adapter's DeviceCallbacks, cast to
 * OnRemoteModelClickListener, with the position and item captured when the row was bound.
 */
package app.ui;

import android.view.View;

import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;

import app.remote.ui.DeviceCallbacks;

/**
 * Row click listener of RemoteListAdapter (the Roku list uses the same adapter class, so type is 0).
 */
public final class ItemClickListener implements View.OnClickListener {

    // 0: adapter is a RemoteListAdapter (the Roku list uses the same adapter class)
    public final int type;
    /**
     * Typed as Object and cast back in onClick, so it must really be a RemoteListAdapter.
     */
    public final Object adapter;
    public final int position;
    public final RemoteDetailModal modal;

    public ItemClickListener(RemoteListAdapter remoteListAdapter, int position, RemoteDetailModal remoteDetailModal) {
        this.type = 0;
        this.adapter = remoteListAdapter;
        this.position = position;
        this.modal = remoteDetailModal;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    RemoteListAdapter listAdapter = (RemoteListAdapter) this.adapter;
                    // The callback is read at click time from the adapter, not stored here.
                    DeviceCallbacks callback = listAdapter.callback;
                    // A null callback makes the click do nothing; a callback that is not an
                    // OnRemoteModelClickListener would throw ClassCastException on the cast below.
                    if (callback != null) {
                        ((RemoteListAdapter.OnRemoteModelClickListener) callback).onRemoteModelClicked(this.position, this.modal);
                    }
                    return;
                }
            default:
                {
                    RemoteListAdapter itemAdapter = (RemoteListAdapter) this.adapter;
                    DeviceCallbacks callback = itemAdapter.callback;
                    if (callback != null) {
                        ((RemoteListAdapter.OnRemoteModelClickListener) callback).onRemoteModelClicked(this.position, this.modal);
                    }
                    return;
                }
        }
    }
}
