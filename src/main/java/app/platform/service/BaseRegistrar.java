/*
 * Provides a base for services that build their own ServiceDescription once, at construction,
 * through createEndpoint, and publish it through the platform's RegistrarService. register gets
 * the registrar from the PlatformCoreManager singleton. It queues the description in the
 * registrar's pending buffer while holding that buffer's lock, then records it in the device store
 * and the local service map, and announces it. Subclasses inherit a fixed channel support level
 * and transport mode.
 */
package app.platform.service;

import app.discovery.ServiceRegistrar;
import app.discovery.ServiceDescription;
import app.registrar.PendingServiceBuffer;
import app.registrar.RefreshTask;
import app.registrar.RegistrarService;
import app.server.BaseService;
import connection.Logger;
import connection.ServiceUtils;
import connection.EventLog;
import transport.LocalChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base class for system services that register their own description with the registrar.
 */
public abstract class BaseRegistrar extends BaseService {
  /**
   * Ten seconds in milliseconds, 10000, which fits in an int, so the cast loses nothing.
   */
  public static final int DEFAULT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

  public BaseRegistrar() {
    super(null);
    description = createEndpoint();
  }

  @Override
  public int getSupportLevel(LocalChannel channel) {
    // The channel named "cache" maps to 1 and all others to 3.
    if (channel.getName().equals("cache")) {
      return 1;
    } else {
      return 3;
    }
  }

  @Override
  public int getTransportMode() {
    return DEFAULT_TIMEOUT_MS;
  }

  /**
   * @return the {@link ServiceDescription} of this service.
   */
  public abstract ServiceDescription createEndpoint();

  @Override
  public void register(ServiceRegistrar discovery, List<String> authTokens)  {
    PlatformCoreManager platform = PlatformCoreManager.getInstance();
    RegistrarService registrar = platform.getRegistrar();
    ServiceDescription description = this.description;
    PendingServiceBuffer buffer = registrar.serviceBuffer;
    boolean changed;
    // Locking the buffer orders this change against other code that synchronises on the same
    // buffer. The description goes in as a one-element list.
    synchronized (buffer) {
      List<ServiceDescription> added = new ArrayList<>();
      added.add(description);
      changed = buffer.applyChanges(added);
    }
    if (changed) {
      Logger.error("RegistrarService", "The code should never reach here, please file a bug", null);
      EventLog.execute("RegistrarService_reAnnounce", new RefreshTask(registrar, false));
    }
    // The description is stored against the local device and put in localServices under its
    // serviceId, so a repeated id replaces the earlier entry. It is announced only after both are
    // stored.
    registrar.deviceStore.addService(description, ServiceUtils.getLocalDevice(false));
    registrar.localServices.put(description.serviceId, description);
    registrar.announceService(authTokens, description, PlatformCoreManager.getInstance().getDeviceId());
  }


}
