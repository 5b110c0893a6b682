// Stand-in for the com.pelvilia TV-control library (not served by Maven): what discovery learnt of one service of a
// TV (which service, where it answers, and the names from the TV's device description).
package com.pelvilia.service;

public class ServiceDescription {
    /** The service's name, e.g. "Roku" (the DiscoveryFilter that found it). */
    public String serviceId;
    /** The unique name the TV gave this service (SSDP USN). */
    public String uuid;
    public String ipAddress;
    /** Where the service answers, e.g. "http://192.168.1.20:8060/" (from the SSDP LOCATION). */
    public String baseUrl;
    /** The port the service answers on (mDNS services: from the SRV record). */
    public int port;
    public String friendlyName;
    public String modelName;
    public String manufacturer;
}
