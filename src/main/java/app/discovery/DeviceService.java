/*
 * Declares the calls that DeviceServiceClient implements, each sent as a Thrift request followed
 * by a blocking wait for its reply. They cover user and listener calls, data exporter lookup,
 * service and device queries, and reports of remote services found or lost. The exchange and found
 * or lost calls pass an explorerId alongside their data.
 */
package app.discovery;
import org.apache.thrift.TException;

import java.util.List;

/**
 * Only exchangeDeviceServices, remoteServicesLost and remoteServicesFound declare TException.
 * DeviceServiceClient still throws it, unchecked, from the others.
 */
public interface DeviceService {
  public UserInfo getCurrentUserInfo(boolean returnUserinfo);
  public void registerUserListener(CallbackRegistration callback, boolean flag);
  public void deregisterUserListener(CallbackRegistration callback);
  public CallbackRegistration getDataExporterFor(String dataProvider);
  public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException;
  public ServiceDescription getLocalService(String sid);
  public Device getFullDeviceInfo();
  public DeviceServices getDeviceServicesBySid(String sid);
  public DeviceServices getDeviceServices();
  public void remoteServicesLost(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) throws TException;

  public void remoteServicesFound(Device remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId) throws TException;
}
