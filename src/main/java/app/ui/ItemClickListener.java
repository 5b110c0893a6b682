package app.ui;

import android.view.View;

import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;

import app.remote.control.ControlFragment;
import app.remote.ui.DeviceCallbacks;

/**
 * One listener class for two adapter types; the type field records which cast onClick must use.
 */
public final class ItemClickListener implements View.OnClickListener {

    // 0: adapter is a RemoteListAdapter, otherwise a RemoteItemAdapter
    public final int type;
    public final Object adapter;
    public final int position;
    public final RemoteDetailModal modal;

    public ItemClickListener(RemoteListAdapter remoteListAdapter, int position, RemoteDetailModal remoteDetailModal) {
        this.type = 0;
        this.adapter = remoteListAdapter;
        this.position = position;
        this.modal = remoteDetailModal;
    }

    public ItemClickListener(RemoteItemAdapter remoteItemAdapter, int position, RemoteDetailModal remoteDetailModal) {
        this.type = 1;
        this.adapter = remoteItemAdapter;
        this.position = position;
        this.modal = remoteDetailModal;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    RemoteListAdapter listAdapter = (RemoteListAdapter) this.adapter;
                    DeviceCallbacks callback = listAdapter.callback;
                    if (callback != null) {
                        ((ControlFragment) callback).onRemoteModelClicked(this.position, this.modal);
                    }
                    return;
                }
            default:
                {
                    RemoteItemAdapter itemAdapter = (RemoteItemAdapter) this.adapter;
                    DeviceCallbacks callback = itemAdapter.callback;
                    if (callback != null) {
                        ((ControlFragment) callback).onRemoteModelClicked(this.position, this.modal);
                    }
                    return;
                }
        }
    }
}
