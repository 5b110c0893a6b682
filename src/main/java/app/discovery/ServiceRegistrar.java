package app.discovery;

import common.ProtocolException;
import java.util.List;

/**
 * Registry of devices, callbacks, sessions and channels. Some methods declare ProtocolException
 * and others do not, so callers must handle it only where it is declared.
 */
public interface ServiceRegistrar {
  List<Device> getDevices();

  void setDevices(List<Device> devices);

  List<ServiceDescription> getCallbacks();

  List<DeviceServices> getSessions();

  Device getDevice(String uuid) throws ProtocolException;

  /**
   * Unlike sendCallback, this declares ProtocolException.
   */
  void notifyCallback(ServiceDescription serviceDescription, List<String> services)
      throws ProtocolException;

  void removeCallback(ServiceDescription serviceDescription);

  void sendCallback(ServiceDescription serviceDescription, List<String> services);

  void sendCallbackAsync(ServiceDescription serviceDescription, List<String> services,
      boolean includeAttributes) throws ProtocolException;

  List<ServiceDescription> findCallbacks(ServiceRequest serviceRequest)
      throws ProtocolException;

  RegistrarChannel lookupChannel(String id) throws ProtocolException;

  RegistrarChannel findChannel(String id) throws ProtocolException;

  void reset();

  String resolveName(String handle) throws ProtocolException;

  void register(CallbackRegistration registration);

  ServiceDescription updateCallback(ServiceDescription serviceDescription,
      List<String> serviceNames)  throws ProtocolException;

  /**
   * Takes the same parameter types in the same order as the TransportSettings constructor: two
   * strings, an int, a short and an int.
   */
  CallbackRegistration createCallback(
      String identifier,
      String name,
      int flags,
      short version,
      int security);

  void update(CallbackRegistration registration);

  void deleteCallback(ServiceDescription serviceDescription);

  void unregister(CallbackRegistration registration);

  void configure(boolean strictNaming, int trustLevel, List<String> namespaces)
      throws ProtocolException;

  List<String> listNames();

  void removeChannel(String id);

  void checkNames(List<String> resourcesToLoad) throws ProtocolException;

  List<Device> findDevices(ServiceRequest request);

  List<ServiceDescription> getCallbacksFor(Device sender);
}
