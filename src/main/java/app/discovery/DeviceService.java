package app.discovery;

import java.util.List;

/**
 * Only exchangeDeviceServices, remoteServicesLost and remoteServicesFound declare y9.f_2.
 * DeviceServiceClient still throws it, unchecked, from the others.
 */
public interface DeviceService {
  public UserInfo getCurrentUserInfo(boolean returnUserinfo);
  public void registerUserListener(ServiceCallback callback, boolean flag);
  public void deregisterUserListener(ServiceCallback callback);
  public ServiceCallback getDataExporterFor(String dataProvider);
  public ServiceSummary exchangeDeviceServices(ServiceSummary deviceServices, String explorerId) throws y9.f_2;
  public ServiceDescription getLocalService(String sid);
  public Device getFullDeviceInfo();
  public ServiceSummary getDeviceServicesBySid(String sid);
  public ServiceSummary getDeviceServices();
  public void remoteServicesLost(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) throws y9.f_2;

  public void remoteServicesFound(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) throws y9.f_2;
}
