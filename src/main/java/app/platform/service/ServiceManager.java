/*
 * Wraps a named map of BaseRegistrar services into one server container: a ControlFragment built
 * from a WpServer.Config with the given thread cap.
 */
package app.platform.service;

import app.discovery.ServiceRegistrar;
import app.server.Processor;
import app.server.WpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceManager {
  public Map<String, BaseRegistrar> services;
  public WpServer container;

  public ServiceManager(Map<String, BaseRegistrar> services, int threadCount,
                        ServiceRegistrar registryService) {
    super();
    this.services = services;
    // The list is a copy of the map's current values, so services added to the map later are not
    // in the config.
    List<Processor> list = new ArrayList<>(this.services.values());
    WpServer.Config config = new WpServer.Config(list);
    config.maxThreads = threadCount;
    config.name = "SystemServices";
    this.container = new ControlFragment(config,
        registryService);
  }
}
