/*
 * Declares what a discovery registrar offers: listing devices and services, registering and
 * deregistering services, data exporters and callbacks, adding and removing listeners, searching,
 * and setting discoverability. Callback and listener methods exchange CallbackRegistration values,
 * whose equals compares all four fields.
 */
package app.discovery;

import org.apache.thrift.TException;
import java.util.List;

/**
 * Registry of devices, callbacks, sessions and channels. Some methods declare TException
 * and others do not, so callers must handle it only where it is declared.
 */
public interface ServiceRegistrar {
  List<Device> getDevicesAndAllExplorerRoutes();

  void verifyConnectivity(List<Device> devices) throws TException;

  List<ServiceDescription> getLocalRegisteredServices();

  List<DeviceServices> getAllServices();

  Device getDevice(String uuid) throws TException;

  /**
   * Unlike registerDataExporter, this declares TException.
   */
  void search(ServiceDescription serviceDescription, List<String> services)
      throws TException;

  void deregisterService(ServiceDescription serviceDescription);

  void registerDataExporter(ServiceDescription serviceDescription, List<String> services);

  /**
   * Has the same parameters as search plus the includeAttributes flag; both declare TException.
   */
  void searchAll(ServiceDescription serviceDescription, List<String> services,
      boolean includeAttributes) throws TException;

  List<ServiceDescription> getFilteredServices(ServiceRequest serviceRequest)
      throws TException;

  DeviceInfo getConnectionInfo(String id) throws TException;

  /**
   * Has the same parameter, return type and exception as getConnectionInfo, so the signatures
   * alone do not tell the two apart.
   */
  DeviceInfo getConnectionInfo2(String id) throws TException;

  void clearDiscoveredCache();

  String getAppId(String handle) throws TException;

  void addRegistrarListener(CallbackRegistration registration);

  ServiceDescription registerService(ServiceDescription serviceDescription,
      List<String> serviceNames)  throws TException;

  /**
   * Takes only scalar settings, with no Device or ServiceDescription, yet returns a
   * CallbackRegistration.
   */
  CallbackRegistration registerCallback(
      String identifier,
      String name,
      int flags,
      short version,
      int security);

  void deregisterCallback(CallbackRegistration registration);

  void deregisterDataExporter(ServiceDescription serviceDescription);

  /**
   * Takes the same CallbackRegistration type as addRegistrarListener, which the caller can pass
   * back here.
   */
  void removeRegistrarListener(CallbackRegistration registration);

  void setDiscoverable(boolean strictNaming, int trustLevel, List<String> namespaces)
      throws TException;

  List<String> getAvailableExplorers();

  void whisperlinkConsumerInit(String id);

  void cancelSearch(List<String> resourcesToLoad) throws TException;

  List<Device> getKnownDevices(ServiceRequest request);

  List<ServiceDescription> getServicesByDevice(Device sender);
}
