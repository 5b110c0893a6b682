// Stand-in for the com.pelvilia TV-control library (not served by Maven): what a discovery provider tells
// DiscoveryManager, from the provider's own thread.
package com.pelvilia.discovery;

import com.pelvilia.service.ServiceDescription;
import com.pelvilia.service.command.ServiceCommandError;

public interface DiscoveryProviderListener {
    void onServiceAdded(DiscoveryProvider provider, ServiceDescription description);

    void onServiceRemoved(DiscoveryProvider provider, ServiceDescription description);

    void onServiceDiscoveryFailed(DiscoveryProvider provider, ServiceCommandError error);
}
