package network;

import android.content.Context;

/** Tells whether the device has a connected network. */
public class NetworkMonitor {
    public final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }
}
