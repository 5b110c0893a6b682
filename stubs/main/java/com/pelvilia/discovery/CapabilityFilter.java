// Stand-in for the com.pelvilia TV-control library (not served by Maven): the capabilities a device
// must offer to be reported by discovery.
package com.pelvilia.discovery;

import java.util.ArrayList;
import java.util.List;

public class CapabilityFilter {
    public final List<String> capabilities = new ArrayList<>();

    public CapabilityFilter(List<String> capabilities) {
        this.capabilities.addAll(capabilities);
    }
}
