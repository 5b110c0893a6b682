// Stand-in for the com.pelvilia TV-control library (not served by Maven): how a discovery provider recognises one
// service: its name and what the provider searches for (an SSDP search target such as "roku:ecp").
package com.pelvilia.discovery;

public class DiscoveryFilter {
    public final String serviceId;
    public final String filter;

    public DiscoveryFilter(String serviceId, String filter) {
        this.serviceId = serviceId;
        this.filter = filter;
    }
}
