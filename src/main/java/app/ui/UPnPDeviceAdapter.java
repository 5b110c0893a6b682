/*
 * Shows discovered UPnP devices in a RecyclerView, one card per device with its friendly name and
 * host address. Binding a row attaches a tap handler that reports the device and its position to
 * callback if one is set.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvobex.universal.remotecontrol.R;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice;

import java.util.ArrayList;

/**
 * RecyclerView of the UPnP (Vizio) devices found by a search; a row tap goes to callback.
 */
public class UPnPDeviceAdapter extends RecyclerView.Adapter<UPnPDeviceAdapter.DeviceViewHolder> {
    /**
     * The list is kept by reference, not copied, so the rows reflect whatever the caller's list
     * holds.
     */
    public ArrayList<UPnPDevice> devices;
    public LayoutInflater inflater;
    /**
     * This stays null until a caller sets it, and taps do nothing until then.
     */
    public RemoteListAdapter.Callbacks callback;

    public UPnPDeviceAdapter(Context context, ArrayList<UPnPDevice> devices) {
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DeviceViewHolder(inflater.inflate(R.layout.cardview_device, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        UPnPDevice device = devices.get(position);
        // The "" + prefix turns a null name into the text "null" instead of passing null to
        // setText.
        holder.nameText.setText("" + device.getFriendlyName());
        holder.ipText.setText("" + device.getHostAddress());
        // The lambda captures the device and position at bind time, so it reports those values
        // until the row is bound again.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onUpnpDeviceClicked(device, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * The holder looks up the two text views once per card, so binds do not repeat findViewById.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView ipText;

        public DeviceViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.deviceName);
            ipText = view.findViewById(R.id.deviceIP);
        }
    }
}
