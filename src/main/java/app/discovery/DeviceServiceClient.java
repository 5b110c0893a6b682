/*
 * Implements DeviceService as a blocking Thrift client: each public method writes one call message
 * on outProtocol, flushes its transport, then reads the matching reply from inProtocol. Every call
 * runs a private send method, which raises the shared seqId and writes the arguments, and then a
 * recv method, which rejects exception replies and replies whose seqid differs. The recv methods
 * skip every field except, for methods that return a value, a struct at id 0; without one they
 * fail with code 5, while void methods accept any reply body. Failures are TExceptions, thrown
 * unchecked through sneakyThrow from methods whose interface declaration names none.
 */
package app.discovery;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

import java.util.List;

/**
 * Keeps no per-call state beyond seqId, so one instance serves calls one after another over the
 * same pair of protocols.
 */
public class DeviceServiceClient extends TServiceClient implements DeviceService {

  @Override
  public UserInfo getCurrentUserInfo(boolean returnUserinfo) {
    // Any TException from the send or receive step is rethrown unchecked, because DeviceService
    // declares no checked exception for this method.
    try {
      // The send must finish, flush included, before recv reads, because recv checks the reply
      // against the seqId that this send has just set.
      sendGetCurrentUserInfo(returnUserinfo);
      return recvGetCurrentUserInfo();
    } catch (TException e) {
      // sneakyThrow never returns; the throw keyword only lets the compiler accept this catch
      // branch without a return value.
      throw sneakyThrow(e);
    }
  }

  private void sendGetCurrentUserInfo(boolean returnUserinfo) throws TException {
    // The pre-increment gives the first call on a new client seqid 1, since seqId starts at 0;
    // type 1 marks the message as a call. Past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE,
    // which still matches as long as the reply echoes it.
    outProtocol.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 1, ++seqId));
    // The args object only holds the flag; of its members, only returnUserinfo is written below.
    UserInfoArgs args = new UserInfoArgs(returnUserinfo);
    ProtocolHelper.writeMessage("getCurrentUserInfo_args", 1, outProtocol);
    // A primitive flag has no null case, so this field is written on every call, false included.
    outProtocol.writeFieldBegin(UserInfoArgs.RETURN_USERINFO_FIELD);
    outProtocol.writeBool(args.returnUserinfo);
    outProtocol.writeFieldEnd();
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    // The next line casts outProtocol.getTransport() to TTransport. With any other type, a ClassCastException is
    // thrown after all the calls above have already run.
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private UserInfo recvGetCurrentUserInfo() throws TException {
    // Only the message type and seqid are checked; the reply's method name is never compared with
    // getCurrentUserInfo.
    TMessage msg = inProtocol.readMessageBegin();
    // A reply with type equal to 3 becomes a TApplicationException that is thrown instead of a result.
    // inProtocol.readMessageEnd() is still called before the throw, as on the normal path.
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    // msg.seqid must equal the seqId set by the matching send. A mismatch fails with code 4 before
    // inProtocol.readStructBegin() is reached or any field is read.
    if (msg.seqid != seqId) {
      // Code 4 is Thrift's bad sequence id code. Example: after the send sets seqId to 7, a reply
      // carrying seqid 6 fails here and the rest of that reply stays unread on inProtocol.
      throw new TApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
    }
 UserInfo result;
    TField field;
    inProtocol.readStructBegin();
    // result stays null unless a matching field is read, which the check after the loop relies on.
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      // Type 0 is Thrift's stop marker, which ends the reply struct.
      if (field.type == 0) { 
        break;
      }
      // Only a field with id 0 and type 12 becomes the result, and a later one of the same kind
      // replaces the earlier one. Every other field goes to TProtocolUtil.skip.
      if (field.id != 0 || field.type != 12) {
        // Integer.MAX_VALUE as the depth limit lets skip pass over nested values of any depth.
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new UserInfo();
        // UserInfo.read consumes the whole nested struct, so the protocol is left at the end of
        // this field.
        result.read(inProtocol);
      }
      // readFieldEnd runs after both branches so the protocol stays in step for the next
      // readFieldBegin.
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    // Code 5 is Thrift's missing result code. Example: a reply holding only a struct at id 1 and
    // then stop has that field skipped, leaves result null and ends here, after the message has
    // been fully read.
    throw new TApplicationException(5, "getCurrentUserInfo failed: unknown result");
  }

  @Override
  public void registerUserListener(CallbackRegistration callback, boolean flag) {
    try {
      sendRegisterUserListener(callback, flag);
      // Returns nothing; it only completes once a reply that is not an exception and carries the
      // right seqid has been read.
      recvRegisterUserListener();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendRegisterUserListener(CallbackRegistration callback, boolean flag) throws TException {
    outProtocol.writeMessageBegin(new TMessage("registerUserListener", (byte) 1, ++seqId));
    // The callback and flag are written from this args object, not from the parameters directly.
    RegisterListenerArgs args = new RegisterListenerArgs(callback, flag);
    ProtocolHelper.writeMessage("registerUserListener_args", 1, outProtocol);
 // When callback is null the field is left out entirely, so the receiver gets no callback field
 // rather than an empty struct.
 if (args.callback != null) {
      outProtocol.writeFieldBegin(RegisterListenerArgs.CALLBACK_FIELD);
      args.callback.write(outProtocol);
      outProtocol.writeFieldEnd();
    }
    // flag is a primitive, so it is written on every call.
    outProtocol.writeFieldBegin(RegisterListenerArgs.FLAG_FIELD);
    outProtocol.writeBool(args.flag);
    outProtocol.writeFieldEnd();
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private void recvRegisterUserListener() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "registerUserListener failed: out of sequence response");
    }
 TField field;
    inProtocol.readStructBegin();
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      // A void call accepts any reply body: every field is passed to TProtocolUtil.skip and no result is
      // checked, so there is no code 5 failure here.
      switch (field.id) {
        default: 
          // No case matches any id, so every field, whatever its id or type, is consumed and
          // discarded.
          TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    // Reaching here needs only a reply type other than 3 and the matching seqid; nothing else is
    // required of the body.
    return;
  }

  @Override
  public void deregisterUserListener(CallbackRegistration callback) {
    try {
      sendDeregisterUserListener(callback);
      recvDeregisterUserListener();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendDeregisterUserListener(CallbackRegistration callback) throws TException {
    outProtocol.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 1, ++seqId));
    // No args object is built here, unlike registerUserListener; callback is written directly
    // under ListenerRefDescs.LISTENER_FIELD, a struct at id 1.
    ProtocolHelper.writeMessage("deregisterUserListener_args", 1, outProtocol);
 // A null callback produces an argument struct holding only the stop marker.
 if (callback != null) {
      outProtocol.writeFieldBegin(ListenerRefDescs.LISTENER_FIELD);
      callback.write(outProtocol);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private void recvDeregisterUserListener() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "deregisterUserListener failed: out of sequence response");
    }
 TField field;
    inProtocol.readStructBegin();
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      switch (field.id) {
        default: 
          TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    return;
  }

  @Override
  public CallbackRegistration getDataExporterFor(String dataProvider) {
    try {
      sendGetDataExporterFor(dataProvider);
      return recvGetDataExporterFor();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDataExporterFor(String dataProvider) throws TException {
    outProtocol.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getDataExporterFor_args", 1, outProtocol);
 // Only null leaves the field out; an empty string is still written as a string field.
 if (dataProvider != null) {
      outProtocol.writeFieldBegin(DataProviderDescs.DATA_PROVIDER_FIELD);
      outProtocol.writeString(dataProvider);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private CallbackRegistration recvGetDataExporterFor() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "getDataExporterFor failed: out of sequence response");
    }
 CallbackRegistration result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      // A struct at id 0 is the only accepted result; any other id or type, such as a string at id
      // 0, is skipped.
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new CallbackRegistration();
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    // Without a struct at id 0 this fails with code 5 instead of returning null, so recv never
    // hands null back to getDataExporterFor.
    throw new TApplicationException(5, "getDataExporterFor failed: unknown result");
  }

  @Override
  public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException {
    // This method declares TException, so failures reach the caller directly without going through
    // sneakyThrow.
    sendExchangeDeviceServices(deviceServices, explorerId);
    // Shares the seqId counter with the unchecked methods, so it too must not overlap another call
    // on this client.
    return recvExchangeDeviceServices();
  }

  private void sendExchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException {
    outProtocol.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("exchangeDeviceServices_args", 1, outProtocol);
 // Each argument is checked for null on its own; with both null, the argument struct holds only
 // the stop marker.
 if (deviceServices != null) {
      // DEVICE_SERVICES_FIELD is a struct at id 1 and EXPLORER_ID_FIELD a string at id 2, so these
      // writes go in id order.
      outProtocol.writeFieldBegin(ExchangeArgsDescs.DEVICE_SERVICES_FIELD);
      deviceServices.write(outProtocol);
      outProtocol.writeFieldEnd();
    }
    if (explorerId != null) {
      outProtocol.writeFieldBegin(ExchangeArgsDescs.EXPLORER_ID_FIELD);
      outProtocol.writeString(explorerId);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private DeviceServices recvExchangeDeviceServices() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
    }
 DeviceServices result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        // A fresh DeviceServices is made for each struct at id 0; a second one in the same reply
        // replaces the first.
        result = new DeviceServices();
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    throw new TApplicationException(5, "exchangeDeviceServices failed: unknown result");
  }

  @Override
  public ServiceDescription getLocalService(String sid) {
    try {
      sendGetLocalService(sid);
      return recvGetLocalService();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetLocalService(String sid) throws TException {
    outProtocol.writeMessageBegin(new TMessage("getLocalService", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getLocalService_args", 1, outProtocol);
 // getLocalService and getDeviceServicesBySid both send sid under SidField.SID_FIELD, so their
 // argument structs differ only in the message name.
 if (sid != null) {
      outProtocol.writeFieldBegin(SidField.SID_FIELD);
      outProtocol.writeString(sid);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private ServiceDescription recvGetLocalService() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "getLocalService failed: out of sequence response");
    }
 ServiceDescription result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new ServiceDescription();
        // ServiceDescription.read fills the new object from the nested struct before readFieldEnd
        // runs.
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    throw new TApplicationException(5, "getLocalService failed: unknown result");
  }

  @Override
  public Device getFullDeviceInfo() {
    try {
      sendGetFullDeviceInfo();
      return recvGetFullDeviceInfo();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetFullDeviceInfo() throws TException {
    // No arguments are taken, so only the helper call below sits between this header and
    // writeMessageEnd.
    outProtocol.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 1, ++seqId));
    // With no arguments, ErrorResponses.writeException is used in place of the
    // ProtocolHelper.writeMessage, E(), Q() sequence of the other sends.
    ErrorResponses.writeException("getFullDeviceInfo_args", 1, outProtocol);
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private Device recvGetFullDeviceInfo() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
    }
 Device result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new Device();
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    throw new TApplicationException(5, "getFullDeviceInfo failed: unknown result");
  }

  @Override
  public DeviceServices getDeviceServicesBySid(String sid) {
    try {
      sendGetDeviceServicesBySid(sid);
      return recvGetDeviceServicesBySid();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDeviceServicesBySid(String sid) throws TException {
    outProtocol.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("getDeviceServicesBySid_args", 1, outProtocol);
 if (sid != null) {
      // Same encoding as getLocalService; a null sid sends no sid field.
      outProtocol.writeFieldBegin(SidField.SID_FIELD);
      outProtocol.writeString(sid);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private DeviceServices recvGetDeviceServicesBySid() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
    }
 DeviceServices result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new DeviceServices();
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    throw new TApplicationException(5, "getDeviceServicesBySid failed: unknown result");
  }

  @Override
  public DeviceServices getDeviceServices() {
    try {
      sendGetDeviceServices();
      return recvGetDeviceServices();
    } catch (TException e) {
      throw sneakyThrow(e);
    }
  }

  private void sendGetDeviceServices() throws TException {
    outProtocol.writeMessageBegin(new TMessage("getDeviceServices", (byte) 1, ++seqId));
    // Same no-argument form as getFullDeviceInfo.
    ErrorResponses.writeException("getDeviceServices_args", 1, outProtocol);
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private DeviceServices recvGetDeviceServices() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "getDeviceServices failed: out of sequence response");
    }
 DeviceServices result;
    TField field;
    inProtocol.readStructBegin();
    result = null;
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      if (field.id != 0 || field.type != 12) {
        TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      } else {
        result = new DeviceServices();
        result.read(inProtocol);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    if (result != null) {
      return result;
    }
    throw new TApplicationException(5, "getDeviceServices failed: unknown result");
  }

  @Override
  public void remoteServicesLost(Device device, List<ServiceDescription> services, String explorerId) throws TException {
    // Declares TException, so a failure in the send leaves recv unrun and reaches the caller as a
    // checked exception.
    sendRemoteServicesLost(device, services, explorerId);
    recvRemoteServicesLost();
  }

  private void sendRemoteServicesLost(Device device, List<ServiceDescription> services, String explorerId) throws TException {
    outProtocol.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("remoteServicesLost_args", 1, outProtocol);
 if (device != null) {
      // Descriptors come from ExplorerRequestV2 here but from ExplorerRequest in
      // sendRemoteServicesFound, so each call's field encoding is changed in its own class.
      outProtocol.writeFieldBegin(ExplorerRequestV2.remoteDeviceField);
      device.write(outProtocol);
      outProtocol.writeFieldEnd();
    }
    if (services != null) {
      outProtocol.writeFieldBegin(ExplorerRequestV2.serviceDescriptionsField);
      {
        // The header carries element type 12 and the list size, then one struct per element in
        // iteration order. Example: two services write a header of (12, 2) followed by two struct
        // writes; an empty list writes (12, 0) and no elements.
        outProtocol.writeListBegin(new TList((byte) 12, services.size()));
        for (ServiceDescription service : services)
        {
          // Elements must be non-null: a null one throws NullPointerException here, with the list
          // header already written to outProtocol.
          service.write(outProtocol);
        }
        outProtocol.writeListEnd();
      }
      outProtocol.writeFieldEnd();
    }
    if (explorerId != null) {
      // explorerId is written last, as a string; null leaves it out.
      outProtocol.writeFieldBegin(ExplorerRequestV2.explorerIdField);
      outProtocol.writeString(explorerId);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private void recvRemoteServicesLost() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "remoteServicesLost failed: out of sequence response");
    }
 TField field;
    inProtocol.readStructBegin();
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      switch (field.id) {
        default: 
          TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    return;
  }

  @Override
  public void remoteServicesFound(Device device, List<ServiceDescription> services, String explorerId) throws TException {
    sendRemoteServicesFound(device, services, explorerId);
    recvRemoteServicesFound();
  }

  private void sendRemoteServicesFound(Device device, List<ServiceDescription> services, String explorerId) throws TException {
    outProtocol.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 1, ++seqId));
    ProtocolHelper.writeMessage("remoteServicesFound_args", 1, outProtocol);
 if (device != null) {
      // These three descriptors come from ExplorerRequest; the list below uses the same layout as
      // in sendRemoteServicesLost.
      outProtocol.writeFieldBegin(ExplorerRequest.remoteDeviceField);
      device.write(outProtocol);
      outProtocol.writeFieldEnd();
    }
    if (services != null) {
      outProtocol.writeFieldBegin(ExplorerRequest.serviceDescriptionsField);
      {
        outProtocol.writeListBegin(new TList((byte) 12, services.size()));
        for (ServiceDescription service : services)
        {
          service.write(outProtocol);
        }
        outProtocol.writeListEnd();
      }
      outProtocol.writeFieldEnd();
    }
    if (explorerId != null) {
      outProtocol.writeFieldBegin(ExplorerRequest.explorerIdField);
      outProtocol.writeString(explorerId);
      outProtocol.writeFieldEnd();
    }
    outProtocol.writeFieldStop();
    outProtocol.writeStructEnd();
    outProtocol.writeMessageEnd();
    ((TTransport) outProtocol.getTransport()).flush();
  }

  private void recvRemoteServicesFound() throws TException {
    TMessage msg = inProtocol.readMessageBegin();
    if (msg.type == 3) {
      TApplicationException x = TApplicationException.readFrom(inProtocol);
      inProtocol.readMessageEnd();
      throw x;
    }
 
    if (msg.seqid != seqId) {
      throw new TApplicationException(4, "remoteServicesFound failed: out of sequence response");
    }
 TField field;
    inProtocol.readStructBegin();
    while (true) {
      field = inProtocol.readFieldBegin();
      if (field.type == 0) { 
        break;
      }
      switch (field.id) {
        default: 
          TProtocolUtil.skip(inProtocol, field.type, Integer.MAX_VALUE);
      }
      inProtocol.readFieldEnd();
    }
    inProtocol.readStructEnd();
    inProtocol.readMessageEnd();
    return;
  }

  /**
   * The superclass receives both protocols, but every send and recv in this class uses the
   * inProtocol and outProtocol fields set just below.
   */
  public DeviceServiceClient(TProtocol iprot, TProtocol oprot)
  {
    super(iprot, oprot);
    inProtocol = iprot;
    outProtocol = oprot;
  }

  // Rethrows a checked exception without declaring it, as most DeviceService methods declare none.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site and the unchecked cast is erased, so the
    // original TException propagates unchanged and nothing is ever returned.
    throw (T) thrown;
  }

  /**
   * Public and non-final; send methods read outProtocol and recv methods read inProtocol each time
   * they run.
   */
  public TProtocol inProtocol;
  public TProtocol outProtocol;
  /**
   * The single counter behind every call: each send raises it and the next recv compares against
   * it, so calls must not overlap. Example: send A sets 3, send B sets 4 before A's recv, and A's
   * reply with seqid 3 then fails with code 4.
   */
  public int seqId;


  /**
   * Builds clients through Thrift's client factory interface and keeps no state of its own.
   */
  public static class Factory implements TServiceClientFactory {
    @Override
    public TServiceClient getClient(TProtocol prot) {
      // With one protocol, the same object serves as both inProtocol and outProtocol.
      return new DeviceServiceClient(prot, prot);
    }

    @Override
    public TServiceClient getClient(TProtocol iprot, TProtocol oprot) {
      // iprot becomes inProtocol and oprot becomes outProtocol.
      return new DeviceServiceClient(iprot, oprot);
    }
  }

}
