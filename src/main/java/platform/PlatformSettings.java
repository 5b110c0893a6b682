/*
 * Settings holder for a host: name, port, app and device strings, a context and three lists. Every
 * field is public and starts null or empty.
 */
package platform;

import android.content.Context;

import app.discovery.DeviceFlag;
import app.discovery.EncryptionType;
import app.discovery.AccessLevel;

import java.util.ArrayList;
import java.util.List;

public class PlatformSettings {
    public String hostName = null;
    public List<AccessLevel> services = new ArrayList<AccessLevel>();
    public List<EncryptionType> dialServices = new ArrayList<EncryptionType>();
    public List<DeviceFlag> channelConfigs = new ArrayList<DeviceFlag>();
    /**
     * A boxed Short, so it can hold null when no port is given.
     */
    public Short port = null;
    public String appName;
    public String osVersion;
    public String manufacturer;
    public String model;
    public Context context;
}
