/*
 * Lists RemoteDetailModal items as rows with a name and an icon resource. Each bind attaches a new
 * ItemClickListener that reports the row's position and item to the DeviceCallbacks given at
 * construction. setFilteredList swaps in another list and redraws, so filtering is done by the
 * caller handing over a new list.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.RemoteDetailModal;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice;

import java.util.ArrayList;

import app.remote.ui.DeviceCallbacks;

public final class RemoteListAdapter extends RecyclerView.Adapter {
    /**
     * Replaced wholesale by setFilteredList; the adapter keeps the caller's list rather than a
     * copy.
     */
    public ArrayList<RemoteDetailModal> modals;
    /**
     * May be null; ItemClickListener checks it on each click and does nothing when it is.
     */
    public final DeviceCallbacks callback;

    /** Row click on a remote model (implemented by DeviceCallbacks). */
    public interface OnRemoteModelClickListener {
        void onRemoteModelClicked(int position, RemoteDetailModal remoteDetailModal);
    }

    /** Click on a found UPnP device (implemented by DeviceCallbacks). */
    public interface Callbacks {
        void onUpnpDeviceClicked(UPnPDevice device, int position);
    }

    public RemoteListAdapter(ArrayList<RemoteDetailModal> modals, Context context, DeviceCallbacks callback) {
        super();
        this.modals = modals;
        this.callback = callback;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each gets a fresh click listener with its
     * new position.
     */
    public final void setFilteredList(ArrayList<RemoteDetailModal> filteredList) {
        this.modals = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_list_item, parent, false);
        return new RemoteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return modals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemoteViewHolder remoteViewHolder = (RemoteViewHolder) holder;
        Object obj = modals.get(position);
        RemoteDetailModal remoteDetailModal = (RemoteDetailModal) obj;
        remoteViewHolder.nameView.setText(remoteDetailModal.getCourseName());
        // getCourseImage is used as a drawable resource id, so it must name a real resource or
        // setImageResource fails.
        remoteViewHolder.iconView.setImageResource(remoteDetailModal.getCourseImage());
        // The listener captures position and item at bind time; a row keeps them until it is
        // rebound.
        remoteViewHolder.itemLayout.setOnClickListener(new ItemClickListener(this, position, remoteDetailModal));
    }

    public final class RemoteViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView iconView;
        public final RelativeLayout itemLayout;

        /**
         * Each lookup is cast to its view type, so a layout with a different view class under one
         * of these ids throws ClassCastException here.
         */
        public RemoteViewHolder(View itemView) {
            super(itemView);

            // Find the views using itemView
            View courseNameView = itemView.findViewById(R.id.idTVCourseName);
            this.nameView = (TextView) courseNameView;

            View courseImageView = itemView.findViewById(R.id.ivTVIcon);
            this.iconView = (ImageView) courseImageView;

            View itemViewsView = itemView.findViewById(R.id.itemViews);
            this.itemLayout = (RelativeLayout) itemViewsView;
        }
    }
}
