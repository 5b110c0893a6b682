package app.discovery;

import java.util.List;

/**
 * Blocking client: each public call writes one request and then reads its reply on the calling
 * thread, matching them by seqId. Calls must not overlap on one instance, because a second send
 * changes seqId before the first reply is read.
 */
public class DeviceServiceClient implements y9.i_2, DeviceService {

  @Override
  public UserInfo getCurrentUserInfo(boolean returnUserinfo) {
    // Any y9.f_2 from the send or receive step is rethrown unchecked, because DeviceService
    // declares no checked exception for this method.
    try {
      sendGetCurrentUserInfo(returnUserinfo);
      return recvGetCurrentUserInfo();
    } catch (y9.f_2 e) {
      // sneakyThrow never returns. The throw keyword only lets the compiler treat this branch as
      // ending.
      throw sneakyThrow(e);
    }
  }

  private void sendGetCurrentUserInfo(boolean returnUserinfo) throws y9.f_2 {
    // ++seqId runs before anything is written, so the first request on a new client carries 1.
    // After Integer.MAX_VALUE it wraps to Integer.MIN_VALUE, which still works because the receive
    // side only tests equality.
    outProtocol.M(new z9.h_2("getCurrentUserInfo", (byte) 1, ++seqId));
    UserInfoArgs args = new UserInfoArgs(returnUserinfo);
    ProtocolHelper.writeMessage("getCurrentUserInfo_args", 1, outProtocol);
    // The boolean argument is always written, with no null case, unlike the object and String
    // arguments of the other calls.
    outProtocol.C(UserInfoArgs.RETURN_USERINFO_FIELD);
    outProtocol.B(args.returnUserinfo);
    outProtocol.D();
    outProtocol.E();
    outProtocol.Q();
    // The next line casts outProtocol.b to ba.e_2. With any other type, a ClassCastException is
    // thrown after all the calls above have already run.
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private UserInfo recvGetCurrentUserInfo() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    // A reply with b equal to 3 becomes a y9.b_2 that is thrown instead of a result.
    // inProtocol.v() is still called before the throw, as on the normal path.
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    // msg.c must equal the seqId set by the matching send. A mismatch fails with code 4 before
    // inProtocol.z() is reached or any field is read.
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getCurrentUserInfo failed: out of sequence response");
    }
 UserInfo result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      // Only a field with b 0 and a 12 becomes the result, and a later one of the same kind
      // replaces the earlier one. Every other field goes to z9.k_2.b.
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new UserInfo();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    // A reply without a matching field, including one with no fields at all, ends in code 5 rather
    // than a null return.
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getCurrentUserInfo failed: unknown result");
  }

  @Override
  public void registerUserListener(ServiceCallback callback, boolean flag) {
    try {
      sendRegisterUserListener(callback, flag);
      recvRegisterUserListener();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendRegisterUserListener(ServiceCallback callback, boolean flag) throws y9.f_2 {
    outProtocol.M(new z9.h_2("registerUserListener", (byte) 1, ++seqId));
    RegisterListenerArgs args = new RegisterListenerArgs(callback, flag);
    ProtocolHelper.writeMessage("registerUserListener_args", 1, outProtocol);
 // A null callback is left out of the request rather than sent empty. The flag is always written.
 if (args.callback != null) {
      outProtocol.C(RegisterListenerArgs.CALLBACK_FIELD);
      args.callback.write(outProtocol);
      outProtocol.D();
    }
    outProtocol.C(RegisterListenerArgs.FLAG_FIELD);
    outProtocol.B(args.flag);
    outProtocol.D();
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private void recvRegisterUserListener() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "registerUserListener failed: out of sequence response");
    }
 z9.d_2 field;
    inProtocol.z();
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      // A void call accepts any reply body: every field is passed to z9.k_2.b and no result is
      // checked, so there is no code 5 failure here.
      switch (field.b) {
        default: 
          z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    return;
  }

  @Override
  public void deregisterUserListener(ServiceCallback callback) {
    try {
      sendDeregisterUserListener(callback);
      recvDeregisterUserListener();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendDeregisterUserListener(ServiceCallback callback) throws y9.f_2 {
    outProtocol.M(new z9.h_2("deregisterUserListener", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("deregisterUserListener_args", 1, outProtocol);
 // A null callback leaves the argument out. The descriptor comes from ListenerRefDescs, not from
 // an args object as in registerUserListener.
 if (callback != null) {
      outProtocol.C(ListenerRefDescs.LISTENER_FIELD);
      callback.write(outProtocol);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private void recvDeregisterUserListener() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "deregisterUserListener failed: out of sequence response");
    }
 z9.d_2 field;
    inProtocol.z();
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      switch (field.b) {
        default: 
          z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    return;
  }

  @Override
  public ServiceCallback getDataExporterFor(String dataProvider) {
    try {
      sendGetDataExporterFor(dataProvider);
      return recvGetDataExporterFor();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDataExporterFor(String dataProvider) throws y9.f_2 {
    outProtocol.M(new z9.h_2("getDataExporterFor", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getDataExporterFor_args", 1, outProtocol);
 // A null dataProvider leaves the field out. The reply must still contain a matching field, or the
 // call fails with code 5.
 if (dataProvider != null) {
      outProtocol.C(DataProviderDescs.DATA_PROVIDER_FIELD);
      outProtocol.O(dataProvider);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private ServiceCallback recvGetDataExporterFor() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getDataExporterFor failed: out of sequence response");
    }
 ServiceCallback result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new ServiceCallback();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getDataExporterFor failed: unknown result");
  }

  @Override
  public ServiceSummary exchangeDeviceServices(ServiceSummary deviceServices, String explorerId) throws y9.f_2 {
    // This method declares y9.f_2, so failures reach the caller directly without going through
    // sneakyThrow.
    sendExchangeDeviceServices(deviceServices, explorerId);
    return recvExchangeDeviceServices();
  }

  private void sendExchangeDeviceServices(ServiceSummary deviceServices, String explorerId) throws y9.f_2 {
    outProtocol.M(new z9.h_2("exchangeDeviceServices", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("exchangeDeviceServices_args", 1, outProtocol);
 // Each of the two arguments is optional on its own. Either, both or neither may be written.
 if (deviceServices != null) {
      outProtocol.C(ExchangeArgsDescs.DEVICE_SERVICES_FIELD);
      deviceServices.write(outProtocol);
      outProtocol.D();
    }
    if (explorerId != null) {
      outProtocol.C(ExchangeArgsDescs.EXPLORER_ID_FIELD);
      outProtocol.O(explorerId);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private ServiceSummary recvExchangeDeviceServices() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "exchangeDeviceServices failed: out of sequence response");
    }
 ServiceSummary result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new ServiceSummary();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "exchangeDeviceServices failed: unknown result");
  }

  @Override
  public ServiceDescription getLocalService(String sid) {
    try {
      sendGetLocalService(sid);
      return recvGetLocalService();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetLocalService(String sid) throws y9.f_2 {
    outProtocol.M(new z9.h_2("getLocalService", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getLocalService_args", 1, outProtocol);
 if (sid != null) {
      outProtocol.C(LocalServiceArgs.SID_FIELD);
      outProtocol.O(sid);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private ServiceDescription recvGetLocalService() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getLocalService failed: out of sequence response");
    }
 ServiceDescription result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new ServiceDescription();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getLocalService failed: unknown result");
  }

  @Override
  public Device getFullDeviceInfo() {
    try {
      sendGetFullDeviceInfo();
      return recvGetFullDeviceInfo();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetFullDeviceInfo() throws y9.f_2 {
    outProtocol.M(new z9.h_2("getFullDeviceInfo", (byte) 1, ++seqId));
    // With no arguments, EmptyArgsWriter.write is used in place of the
    // ProtocolHelper.writeMessage, E(), Q() sequence of the other sends.
    EmptyArgsWriter.write("getFullDeviceInfo_args", 1, outProtocol);
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private Device recvGetFullDeviceInfo() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getFullDeviceInfo failed: out of sequence response");
    }
 Device result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new Device();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getFullDeviceInfo failed: unknown result");
  }

  @Override
  public ServiceSummary getDeviceServicesBySid(String sid) {
    try {
      sendGetDeviceServicesBySid(sid);
      return recvGetDeviceServicesBySid();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDeviceServicesBySid(String sid) throws y9.f_2 {
    outProtocol.M(new z9.h_2("getDeviceServicesBySid", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getDeviceServicesBySid_args", 1, outProtocol);
 if (sid != null) {
      outProtocol.C(Sid.SID_FIELD);
      outProtocol.O(sid);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private ServiceSummary recvGetDeviceServicesBySid() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getDeviceServicesBySid failed: out of sequence response");
    }
 ServiceSummary result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new ServiceSummary();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getDeviceServicesBySid failed: unknown result");
  }

  @Override
  public ServiceSummary getDeviceServices() {
    try {
      sendGetDeviceServices();
      return recvGetDeviceServices();
    } catch (y9.f_2 e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDeviceServices() throws y9.f_2 {
    outProtocol.M(new z9.h_2("getDeviceServices", (byte) 1, ++seqId));
    EmptyArgsWriter.write("getDeviceServices_args", 1, outProtocol);
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private ServiceSummary recvGetDeviceServices() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "getDeviceServices failed: out of sequence response");
    }
 ServiceSummary result;
    z9.d_2 field;
    inProtocol.z();
    result = null;
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      if (field.b != 0 || field.a != 12) {
        z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      } else {
        result = new ServiceSummary();
        result.read(inProtocol);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    if (result != null) {
      return result;
    }
    throw new y9.b_2(5, "getDeviceServices failed: unknown result");
  }

  @Override
  public void remoteServicesLost(Device device, List<ServiceDescription> services, String explorerId) throws y9.f_2 {
    sendRemoteServicesLost(device, services, explorerId);
    recvRemoteServicesLost();
  }

  private void sendRemoteServicesLost(Device device, List<ServiceDescription> services, String explorerId) throws y9.f_2 {
    outProtocol.M(new z9.h_2("remoteServicesLost", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("remoteServicesLost_args", 1, outProtocol);
 if (device != null) {
      outProtocol.C(ExplorerRequestV2.remoteDeviceField);
      device.write(outProtocol);
      outProtocol.D();
    }
    // A null list leaves the field out, while an empty list is still written with a count of 0.
    if (services != null) {
      outProtocol.C(ExplorerRequestV2.serviceDescriptionsField);
      {
        // The count is read once from services.size() before iterating, so the list must not
        // change while it is written. A null element throws NullPointerException partway through
        // the request.
        outProtocol.I(new z9.f_2((byte) 12, services.size(), 0));
        for (ServiceDescription service : services)
        {
          service.write(outProtocol);
        }
        outProtocol.J();
      }
      outProtocol.D();
    }
    if (explorerId != null) {
      outProtocol.C(ExplorerRequestV2.explorerIdField);
      outProtocol.O(explorerId);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private void recvRemoteServicesLost() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "remoteServicesLost failed: out of sequence response");
    }
 z9.d_2 field;
    inProtocol.z();
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      switch (field.b) {
        default: 
          z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    return;
  }

  @Override
  public void remoteServicesFound(Device device, List<ServiceDescription> services, String explorerId) throws y9.f_2 {
    sendRemoteServicesFound(device, services, explorerId);
    recvRemoteServicesFound();
  }

  private void sendRemoteServicesFound(Device device, List<ServiceDescription> services, String explorerId) throws y9.f_2 {
    outProtocol.M(new z9.h_2("remoteServicesFound", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("remoteServicesFound_args", 1, outProtocol);
 // Same layout as remoteServicesLost, but the descriptors come from ExplorerRequest instead of
 // ExplorerRequestV2.
 if (device != null) {
      outProtocol.C(ExplorerRequest.remoteDeviceField);
      device.write(outProtocol);
      outProtocol.D();
    }
    if (services != null) {
      outProtocol.C(ExplorerRequest.serviceDescriptionsField);
      {
        outProtocol.I(new z9.f_2((byte) 12, services.size(), 0));
        for (ServiceDescription service : services)
        {
          service.write(outProtocol);
        }
        outProtocol.J();
      }
      outProtocol.D();
    }
    if (explorerId != null) {
      outProtocol.C(ExplorerRequest.explorerIdField);
      outProtocol.O(explorerId);
      outProtocol.D();
    }
    outProtocol.E();
    outProtocol.Q();
    outProtocol.N();
    ((ba.e_2) outProtocol.b).c();
  }

  private void recvRemoteServicesFound() throws y9.f_2 {
    z9.h_2 msg = inProtocol.u();
    if (msg.b == 3) {
      y9.b_2 x = y9.b_2.a(inProtocol);
      inProtocol.v();
      throw x;
    }
 
    if (msg.c != seqId) {
      throw new y9.b_2(4, "remoteServicesFound failed: out of sequence response");
    }
 z9.d_2 field;
    inProtocol.z();
    while (true) {
      field = inProtocol.l();
      if (field.a == 0) { 
        break;
      }
      switch (field.b) {
        default: 
          z9.k_2.b(inProtocol, field.a, Integer.MAX_VALUE);
      }
      inProtocol.m();
    }
    inProtocol.A();
    inProtocol.v();
    return;
  }

  /**
   * iprot is only read from and oprot only written to. seqId starts at 0 until the first send.
   */
  public DeviceServiceClient(t2.j_2 iprot, t2.j_2 oprot)
  {
    inProtocol = iprot;
    outProtocol = oprot;
  }

  // Rethrows a checked exception without declaring it, as most DeviceService methods declare none.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * These fields are public with no locking. Changing seqId or either protocol between a send and
   * its receive breaks reply matching.
   */
  public t2.j_2 inProtocol;
  public t2.j_2 outProtocol;
  public int seqId;


  /**
   * Passes one protocol object for both directions, so requests and replies go through the same
   * instance.
   */
  public static class Factory implements y9.j_2 {
    @Override
    public y9.i_2 a(t2.j_2 prot) {
      return new DeviceServiceClient(prot, prot);
    }
  }

}
