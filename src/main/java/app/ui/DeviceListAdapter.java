/*
 * Binds a list of ConnectableDevice entries to cards showing each device's friendly name and IP
 * address. Every bound holder is remembered in the rows map with its device. After each bind,
 * refreshConnectionIcons walks that map and shows the connected icon only on rows whose device
 * name matches AdState.connectedDevice while that device reports being connected. Row taps go to
 * the optional listener with the device and the position captured at bind time.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvilia.device.ConnectableDevice;
import com.dorvobex.universal.remotecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads.AdState;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ConnectableDevice> devices;
    public LayoutInflater inflater;
    public OnDeviceClickListener listener;
    /**
     * Both icon fields are overwritten by each DeviceViewHolder constructor, so they point at the
     * most recently created row; refreshConnectionIcons looks icons up per row instead.
     */
    public ImageView connectIcon;
    public ImageView disconnectIcon;
    /** Each bound row's holder, with the device it shows. */
    public final Map<RecyclerView.ViewHolder, ConnectableDevice> rows = new HashMap<>();

    public interface OnDeviceClickListener {
        void onDeviceClick(ConnectableDevice device, int position);
    }

    public DeviceListAdapter(Context context, ArrayList<ConnectableDevice> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.cardview_device, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        // The list is held by reference, so changes to it show only after the caller notifies the
        // adapter.
        ConnectableDevice device = devices.get(position);
        Log.e("TAG", "onBindViewHolder: " + device.toString());

        // The empty-string prefix turns a null name or address into the text "null" instead of
        // throwing.
        deviceHolder.nameText.setText("" +device.getFriendlyName());
        deviceHolder.ipText.setText("" + device.getIpAddress());
        // Keyed by holder, so a recycled holder's entry is replaced with its new device rather
        // than added twice.
        rows.put(holder, device);
        // Refreshes every remembered row, not just this one, so each bind costs a pass over all
        // holders bound so far.
        refreshConnectionIcons();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                OnDeviceClickListener clickListener = listener;
                if (clickListener != null) {
                    // Position is the value captured at bind, which can be stale if items moved
                    // without the row being rebound.
                    clickListener.onDeviceClick(device, position);
                }
            }
        });

    }


    /**
     * Sets the icons of each bound row; a row bound later gets them when it is bound. An empty list
     * changes nothing.
     */
    public void refreshConnectionIcons() {
        for (Map.Entry<RecyclerView.ViewHolder, ConnectableDevice> row : rows.entrySet()) {
            ConnectableDevice device = row.getValue();
            ImageView disconnectIcon = row.getKey().itemView.findViewById(R.id.txt_devices_disconnect);
            ImageView connectIcon = row.getKey().itemView.findViewById(R.id.txt_devices_connect);
            ConnectableDevice connectedDevice = AdState.connectedDevice;
            // Matching is by friendly name, so two devices sharing a name would both show as
            // connected.
            if (connectedDevice != null && connectedDevice.isConnected()) {
                if (AdState.connectedDevice.getFriendlyName().equals(device.getFriendlyName())) {
                    disconnectIcon.setVisibility(View.GONE);
                    connectIcon.setVisibility(View.VISIBLE);
                    continue;
                }
            }
            // Any row not matched, including every row when no device is connected, falls through
            // to the disconnected state.
            disconnectIcon.setVisibility(View.VISIBLE);
            connectIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView ipText;


        public DeviceViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.deviceName);
            ipText = view.findViewById(R.id.deviceIP);
            LinearLayout itemViews = view.findViewById(R.id.itemViews);
            disconnectIcon = view.findViewById(R.id.txt_devices_disconnect);
            connectIcon = view.findViewById(R.id.txt_devices_connect);

        }
    }
}
