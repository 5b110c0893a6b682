/*
 * Receives UPnP discovery events for SearchDeviceActivity and keeps only devices whose
 * manufacturer contains "vizio", ignoring case. Each such device goes into the activity's
 * pendingUpnpDevices. It also goes into upnpDevices if no entry there shares its host address, and
 * that list is then published to MyApplication.upnpDevices. Start and finish events are ignored,
 * and errors are only printed and logged.
 */
package app.remote.ui;

import android.util.Log;

import com.dorvobex.universal.remotecontrol.activity.SearchDeviceActivity;
import com.dorvobex.universal.remotecontrol.app.MyApplication;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDevice;
import com.dorvobex.universal.remotecontrol.upnpdiscovery.UPnPDiscovery;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchDeviceDiscoveryListener implements UPnPDiscovery.OnDiscoveryListener {

    public final SearchDeviceActivity activity;

    public SearchDeviceDiscoveryListener(SearchDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnStart() {
    }

    @Override
    public void OnFinish(@NotNull HashSet<UPnPDevice> devices) {
    }

    @Override
    public void OnError(@NotNull Exception e) {
        Intrinsics.checkNotNullParameter(e, "e");
        e.printStackTrace();
        SearchDeviceActivity.DeviceSearchHelper helper = SearchDeviceActivity.helper;
        Log.e("SearchDeviceActivity", Intrinsics.stringPlus("OnError: ", e.getMessage()));
    }

    @Override
    public void OnFoundNewDevice(@NotNull UPnPDevice uPnPDevice) {

        UPnPDevice device = uPnPDevice;
        Intrinsics.checkNotNullParameter(device, "device");
        SearchDeviceActivity.DeviceSearchHelper helper = SearchDeviceActivity.helper;
        Log.e("SearchDeviceActivity", Intrinsics.stringPlus("OnFoundNewDevice: ", device));

        // Locale.ROOT keeps the lower-casing independent of the device locale, so the match stays
        // the same under locales with special case rules.
        Locale locale1 = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale1, "ROOT");
        String lowerCase = device.getManufacturer().toLowerCase(locale1);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        if (StringsKt.contains(lowerCase, "vizio", false)) {
            // Every matching device is added to the pending collection, with no host check.
            this.activity.pendingUpnpDevices.add(device);
            // upnpDevices keeps one entry per host address. An empty list takes the device
            // directly. Otherwise it is added only when no entry has the same host, so a second
            // announcement from an already listed host A is skipped.
            if (!this.activity.upnpDevices.isEmpty()) {
                boolean differentHost = true;
                // The loop scans every entry even after a match, and it only clears the flag.
                for (UPnPDevice it : this.activity.upnpDevices) {
                    if (device.getHostAddress().equals(it.getHostAddress())) {
                        differentHost = false;
                    }
                }
                if (differentHost) {
                    this.activity.upnpDevices.add(device);
                }
            } else {
                this.activity.upnpDevices.add(device);
            }
            MyApplication.Companion companion = MyApplication.Companion;
            ArrayList<UPnPDevice> list = this.activity.upnpDevices;
            // This stores the list reference itself, so MyApplication.upnpDevices and the
            // activity's list are the same object.
            MyApplication.upnpDevices = list;
        }
    }
}
