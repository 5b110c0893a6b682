package com.dorvobex.universal.remotecontrol.upnpdiscovery;

/**
 * A device that answered an SSDP search, with the names from its description XML. Stored as Gson
 * JSON (KEY_SELECTED_DEVICE) once paired.
 */
public class UPnPDevice {
    /**
     * Package-private with no setters: UPnPDiscovery assigns these fields directly.
     */
    String hostAddress;
    String friendlyName;
    String manufacturer;

    public String getHostAddress() {
        return hostAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
