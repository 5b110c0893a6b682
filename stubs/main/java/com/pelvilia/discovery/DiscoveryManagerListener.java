// Stand-in for the com.pelvilia TV-control library (not served by Maven): what discovery tells about
// the TVs it finds.
package com.pelvilia.discovery;

import com.pelvilia.device.ConnectableDevice;
import com.pelvilia.service.command.ServiceCommandError;

public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);

    void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error);
}
