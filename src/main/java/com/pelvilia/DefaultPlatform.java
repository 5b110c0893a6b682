/*
 * Builds a map from service class names to the class name of the discovery provider used for each:
 * three services share the SSDP provider and the remaining one maps to the Cast provider.
 */
package com.pelvilia;

import java.util.HashMap;

public class DefaultPlatform {
    public static HashMap<String, String> getDeviceServiceMap() {
        // Each call returns a new mutable HashMap, so a caller's changes never reach later calls.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("com.pelvilia.service.WebOSTVService", "com.pelvilia.discovery.provider.SSDPDiscoveryProvider");
        hashMap.put("com.pelvilia.service.DLNAService", "com.pelvilia.discovery.provider.SSDPDiscoveryProvider");
        hashMap.put("com.pelvilia.service.RokuService", "com.pelvilia.discovery.provider.SSDPDiscoveryProvider");
        hashMap.put("com.pelvilia.service.CastService", "com.pelvilia.discovery.provider.CastDiscoveryProvider");
        return hashMap;
    }
}
