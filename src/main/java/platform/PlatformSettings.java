package platform;

import android.content.Context;

import discovery.ChannelConfig;
import discovery.DialService;
import discovery.ServiceEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Host and service settings; port and hostName stay null until set.
 */
public class PlatformSettings {
    public String hostName = null;
    public List<ServiceEntry> services = new ArrayList<ServiceEntry>();
    public List<DialService> dialServices = new ArrayList<DialService>();
    public List<ChannelConfig> channelConfigs = new ArrayList<ChannelConfig>();
    public Short port = null;
    public String appName;
    public String osVersion;
    public String manufacturer;
    public String model;
    public Context context;
}
