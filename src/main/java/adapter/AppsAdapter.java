/*
 * Supplies a list or grid view with one cell per entry of apps, using the channel_list layout for
 * each cell. The adapter keeps the caller's list as given, so getCount, getItem and getView always
 * read its current contents. Each cell's click handler is bound to that cell's app when getView
 * runs.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.models.VizioAppInfo;

import java.util.ArrayList;

/**
 * Grid of the Vizio apps (icon and name); a tap hands the app to the listener.
 */
public class AppsAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<VizioAppInfo> apps;
    public final OnDeviceConnectedListener listener;

    public interface OnDeviceConnectedListener {
        void onAppClicked(VizioAppInfo appInfo);
    }

    public AppsAdapter(Activity activity, ArrayList<VizioAppInfo> apps, OnDeviceConnectedListener listener) {
        this.activity = activity;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list's order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VizioAppInfo app = apps.get(position);
        // A recycled convertView is reused as is, and a new one is inflated only when none is
        // offered. Passing parent with false gives the new view its layout params without
        // attaching it, because the list view attaches it itself.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.channel_list, parent, false);
        ((ImageView) view.findViewById(R.id.channelImage)).setImageResource(app.getIconID());
        ((TextView) view.findViewById(R.id.txtChannelName)).setText(app.getName());
        // A new handler is set on every call, so a recycled view reports the app at its new
        // position rather than the one it showed before.
        view.setOnClickListener(v -> listener.onAppClicked(app));
        return view;
    }
}
