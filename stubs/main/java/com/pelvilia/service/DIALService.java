// Stand-in for the com.pelvilia TV-control library (not served by Maven): the DIAL service, which
// keeps the names of the apps registered for DIAL discovery.
package com.pelvilia.service;

import java.util.ArrayList;
import java.util.List;

public class DIALService {
    private static final List<String> registeredApps = new ArrayList<>();

    public static void registerApp(String appId) {
        if (!registeredApps.contains(appId)) {
            registeredApps.add(appId);
        }
    }
}
