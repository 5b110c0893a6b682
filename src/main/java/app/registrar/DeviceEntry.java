package app.registrar;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.discovery.Device;
import app.discovery.Route;
import app.discovery.ServiceDescription;

/**
 * One known device: the explorers that currently see it (with the device as each reported it),
 * its routes (the union of theirs) and its services.
 */
public class DeviceEntry {
    public final Device device;
    public final Map<String, Device> explorers = new HashMap<String, Device>();
    public final Map<String, ServiceDescription> services;

    public DeviceEntry(Device device, Map<String, ServiceDescription> services) {
        // The entry keeps its own Device, so later changes to the argument's fields do not reach
        // it.
        this.device = new Device(device);
        // A null map becomes an empty, insertion-ordered one.
        this.services = services != null ? services : new LinkedHashMap<String, ServiceDescription>();
    }

    public Device getDevice() {
        return device;
    }

    /** Returns whether the entry changed: a new explorer, or new routes. */
    public synchronized boolean addExplorer(DiscoveryExplorer explorer, Device seen) {
        Device previous = explorers.put(explorer.getExplorerId(), seen);
        // An equal report from the same explorer is no change. A differing one replaces the old
        // report.
        boolean changed = previous == null || !seen.equals(previous);
        if (changed) {
            updateRoutes();
            // The friendly name follows the latest changed report.
            device.friendlyName = seen.friendlyName;
        }
        return changed;
    }

    /** Returns whether the explorer saw the device; its routes leave with it. */
    public synchronized boolean removeExplorer(DiscoveryExplorer explorer) {
        boolean removed = explorers.remove(explorer.getExplorerId()) != null;
        if (removed) {
            updateRoutes();
        }
        return removed;
    }

    private void updateRoutes() {
        // Rebuilt from scratch, so routes of a removed explorer drop out. If two explorers report
        // the same route key, the one iterated last wins, and HashMap order is unspecified.
        Map<String, Route> routes = new HashMap<String, Route>();
        for (Device seen : explorers.values()) {
            if (seen.routes != null) {
                routes.putAll(seen.routes);
            }
        }
        // Becomes an empty map, never null, when no explorer reports routes.
        device.routes = routes;
    }
}
