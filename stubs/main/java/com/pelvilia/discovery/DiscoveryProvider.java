// Stand-in for the com.pelvilia TV-control library (not served by Maven): one way of finding TV services on the
// network (SSDP, ...). DiscoveryManager makes one per provider class named in DefaultPlatform and gives it the
// filters of the services that provider finds.
package com.pelvilia.discovery;

public interface DiscoveryProvider {
    void setListener(DiscoveryProviderListener listener);

    /** Adding a filter twice (DiscoveryManager registers the types on every init) keeps one. */
    void addDeviceFilter(DiscoveryFilter filter);

    void start();

    void stop();
}
