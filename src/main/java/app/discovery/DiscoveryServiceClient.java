package app.discovery;

import java.util.ArrayList;
import java.util.List;
import protocol.Protocol;
import transport.Transport;
import rpc.ApplicationException;
import rpc.ClientFactory;
import rpc.ServiceIface;
import wire.FieldHeader;
import wire.ListHeader;
import wire.MessageHeader;
import wire.Skipper;

/**
 * Blocking client for the discovery service. Each call writes one request on oprot, flushes it,
 * then reads exactly one reply from iprot before returning. All calls share seqId and both
 * protocols, so calls on one instance must not overlap; an overlapping call would read another
 * call's reply or mix its bytes into another request.
 */
public class DiscoveryServiceClient implements ServiceIface, DiscoveryService {
    /**
     * Bumped before every request and compared with the reply header. It starts at 0, so the first
     * request carries 1. Past Integer.MAX_VALUE it wraps to negative values, which still match as
     * long as both sides use the same int.
     */
    public int seqId;
    public Protocol iprot;
    public Protocol oprot;

    @Override
    public void search(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            // Message type 1 marks a call. The pre-increment makes the id sent here equal to the
            // value of seqId that the reply check below compares against.
            oprot.writeMessageBegin(new MessageHeader("search", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("search_args", 1, oprot);
            // A null argument is left out of the struct entirely rather than written as an empty
            // value, so the receiver sees the field as unset.
            if (serviceDescription != null) {
                oprot.writeFieldBegin(SearchArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (protocols != null) {
                oprot.writeFieldBegin(SearchArgs.PROTOCOLS_FIELD);
                // Element type 11 is the same code the result readers accept for a string field,
                // matching writeString below. The size comes from protocols.size() before
                // iterating, so the list must not change while it is being written or the count
                // and the elements written will disagree.
                oprot.writeListBegin(new ListHeader((byte) 11, protocols.size(), 0));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The stop marker ends the argument struct. It has to come after every optional field,
            // or the receiver would stop reading early.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            // A type 3 header means the peer replied with an ApplicationException in place of a
            // normal result. Its body is read and the message is closed before throwing, so the
            // stream stays aligned for the next call.
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "search failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                // Reads fields until the stop marker (type 0). A void reply carries no value, so
                // every field is skipped, including any the peer added. This lets the client
                // tolerate extra result fields.
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Skips one value of the given type, with no depth limit in practice. Unknown
                    // fields are discarded instead of raising an error.
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<Device> getDevicesAndAllExplorerRoutes() {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getDevicesAndAllExplorerRoutes", (byte) 1, ++this.seqId));
            EmptyArgsStruct.write("getDevicesAndAllExplorerRoutes_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
            } else {
                // Stays null until field 0 is read, so "no result field" can be told apart from
                // "empty list". An empty list read from the wire is returned as is.
                ArrayList<Device> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        // Checked only after the stop marker, because field 0 may appear anywhere
                        // among the reply fields.
                        if (result == null) {
                            throw new ApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
                        }
                        return result;
                    }
                    // Only field id 0 with list type (15) is taken as the result. The same id with
                    // another type is skipped like an unknown field, and the call then ends with
                    // the code 5 error.
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        // Presized from the header count. A negative count from the peer makes the
                        // ArrayList constructor throw IllegalArgumentException. A count of 0
                        // yields an empty, non-null result.
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            Device device = new Device();
                            // Each element consumes its own struct from the stream. If it throws
                            // partway through, the stream is left mid-message and the instance
                            // cannot be used for further calls.
                            device.read(this.iprot);
                            result.add(device);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<Device> getKnownDevices(ServiceRequest serviceRequest) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getKnownDevices", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getKnownDevices_args", 1, this.oprot);
            if (serviceRequest != null) {
                this.oprot.writeFieldBegin(GetKnownDevicesArgs.REQUEST_FIELD);
                serviceRequest.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getKnownDevices failed: out of sequence response");
            } else {
                ArrayList<Device> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getKnownDevices failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            Device device = new Device();
                            device.read(this.iprot);
                            result.add(device);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<ServiceDescription> getLocalRegisteredServices() {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getLocalRegisteredServices", (byte) 1, ++this.seqId));
            EmptyArgsStruct.write("getLocalRegisteredServices_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
            } else {
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getLocalRegisteredServices failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            description.read(this.iprot);
                            result.add(description);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<ServiceDescription> getFilteredServices(ServiceRequest serviceRequest) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getFilteredServices", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getFilteredServices_args", 1, this.oprot);
            if (serviceRequest != null) {
                this.oprot.writeFieldBegin(GetFilteredServicesArgs.REQUEST_FIELD);
                serviceRequest.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getFilteredServices failed: out of sequence response");
            } else {
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getFilteredServices failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            description.read(this.iprot);
                            result.add(description);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public DeviceInfo getConnectionInfo(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getConnectionInfo", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getConnectionInfo_args", 1, this.oprot);
            if (deviceId != null) {
                this.oprot.writeFieldBegin(GetConnectionInfoArgs.DEVICE_ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getConnectionInfo failed: out of sequence response");
            } else {
                DeviceInfo result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getConnectionInfo failed: unknown result");
                        }
                        return result;
                    }
                    // Type 12 is the struct code, and the same value is written as the element
                    // type for Device lists in verifyConnectivity.
                    if (field.id != 0 || fieldType != 12) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = new DeviceInfo();
                        result.read(this.iprot);
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<DeviceServices> getAllServices() {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getAllServices", (byte) 1, ++this.seqId));
            EmptyArgsStruct.write("getAllServices_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getAllServices failed: out of sequence response");
            } else {
                ArrayList<DeviceServices> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getAllServices failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            DeviceServices deviceServices = new DeviceServices();
                            deviceServices.read(this.iprot);
                            result.add(deviceServices);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void deregisterDataExporter(ServiceDescription serviceDescription) {
        try {
            oprot.writeMessageBegin(new MessageHeader("deregisterDataExporter", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("deregisterDataExporter_args", 1, oprot);
            if (serviceDescription != null) {
                oprot.writeFieldBegin(DeregisterDataExporterArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "deregisterDataExporter failed: out of sequence response");
            } else {
                // Reads the whole result struct, then the message end. Leaving either out would
                // leave bytes on iprot for the next call.
                new VoidResult(2).read(this.iprot);
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public CallbackRegistration registerCallback(String protocol, String transport, int port, short excludeProtocolFilter, int excludeTransportFilter) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("registerCallback", (byte) 1, ++this.seqId));
            // Arguments are staged in an args object, and the fields are then written from that
            // object and not from the parameters.
            RegisterCallbackArgs args = new RegisterCallbackArgs(protocol, transport, port, excludeProtocolFilter, excludeTransportFilter);
            ArgsStruct.writeBegin("registerCallback_args", 1, this.oprot);
            if (args.protocol != null) {
                this.oprot.writeFieldBegin(RegisterCallbackArgs.PROTOCOL_FIELD);
                this.oprot.writeString(args.protocol);
                this.oprot.writeFieldEnd();
            }
            if (args.transport != null) {
                this.oprot.writeFieldBegin(RegisterCallbackArgs.TRANSPORT_FIELD);
                this.oprot.writeString(args.transport);
                this.oprot.writeFieldEnd();
            }
            // Written unconditionally. A receiver therefore always sees port,
            // excludeProtocolFilter and excludeTransportFilter as set, with 0 meaning zero and not
            // unset.
            this.oprot.writeFieldBegin(RegisterCallbackArgs.PORT_FIELD);
            this.oprot.writeI32(args.port);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldBegin(RegisterCallbackArgs.EXCLUDE_PROTOCOL_FILTER_FIELD);
            // The protocol filter is a 16-bit value (short) and the transport filter is 32-bit.
            // The write width must match each parameter's type.
            this.oprot.writeI16(args.excludeProtocolFilter);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldBegin(RegisterCallbackArgs.EXCLUDE_TRANSPORT_FILTER_FIELD);
            this.oprot.writeI32(args.excludeTransportFilter);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "registerCallback failed: out of sequence response");
            } else {
                // Null until a struct arrives in field 0, and code 5 is raised if it never does.
                CallbackRegistration result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "registerCallback failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 12) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = new CallbackRegistration();
                        result.read(this.iprot);
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public ServiceDescription registerService(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("registerService", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("registerService_args", 1, this.oprot);
            if (serviceDescription != null) {
                this.oprot.writeFieldBegin(RegisterServiceArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            if (protocols != null) {
                this.oprot.writeFieldBegin(RegisterServiceArgs.PROTOCOLS_FIELD);
                // Element type 11 (string). The count comes from protocols.size(), and a null
                // element reaching writeString depends on Protocol's handling.
                this.oprot.writeListBegin(new ListHeader((byte) 11, protocols.size(), 0));
                for (String protocol : protocols) {
                    this.oprot.writeString(protocol);
                }
                this.oprot.writeListEnd();
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "registerService failed: out of sequence response");
            } else {
                ServiceDescription result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "registerService failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 12) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = new ServiceDescription();
                        result.read(this.iprot);
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void deregisterService(ServiceDescription serviceDescription) {
        try {
            oprot.writeMessageBegin(new MessageHeader("deregisterService", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("deregisterService_args", 1, oprot);
            if (serviceDescription != null) {
                oprot.writeFieldBegin(DeregisterServiceArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "deregisterService failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void cancelSearch(List<String> protocols) {
        try {
            oprot.writeMessageBegin(new MessageHeader("cancelSearch", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("cancelSearch_args", 1, oprot);
            if (protocols != null) {
                oprot.writeFieldBegin(CancelSearchArgs.PROTOCOLS_FIELD);
                oprot.writeListBegin(new ListHeader((byte) 11, protocols.size(), 0));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "cancelSearch failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void clearDiscoveredCache() {
        try {
            oprot.writeMessageBegin(new MessageHeader("clearDiscoveredCache", (byte) 1, ++seqId));
            EmptyArgsStruct.write("clearDiscoveredCache_args", 1, oprot);
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<String> getAvailableExplorers() {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getAvailableExplorers", (byte) 1, ++this.seqId));
            EmptyArgsStruct.write("getAvailableExplorers_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getAvailableExplorers failed: out of sequence response");
            } else {
                ArrayList<String> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getAvailableExplorers failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            // Each element is read as a plain string with no struct wrapper, which
                            // matches the string element type used when sending protocol lists.
                            result.add(this.iprot.readString());
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void deregisterCallback(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new MessageHeader("deregisterCallback", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("deregisterCallback_args", 1, oprot);
            if (callbackRegistration != null) {
                oprot.writeFieldBegin(DeregisterCallbackArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "deregisterCallback failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void verifyConnectivity(List<Device> devices) {
        try {
            oprot.writeMessageBegin(new MessageHeader("verifyConnectivity", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("verifyConnectivity_args", 1, oprot);
            if (devices != null) {
                oprot.writeFieldBegin(VerifyConnectivityArgs.DEVICES_FIELD);
                oprot.writeListBegin(new ListHeader((byte) 12, devices.size(), 0));
                for (Device device : devices) {
                    device.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "verifyConnectivity failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public Device getDevice(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getDevice", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getDevice_args", 1, this.oprot);
            if (deviceId != null) {
                this.oprot.writeFieldBegin(GetDeviceArgs.DEVICE_ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getDevice failed: out of sequence response");
            } else {
                Device result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getDevice failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 12) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = new Device();
                        result.read(this.iprot);
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void addRegistrarListener(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new MessageHeader("addRegistrarListener", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("addRegistrarListener_args", 1, oprot);
            if (callbackRegistration != null) {
                oprot.writeFieldBegin(AddRegistrarListenerArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "addRegistrarListener failed: out of sequence response");
            } else {
                new VoidResult(1).read(this.iprot);
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void removeRegistrarListener(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new MessageHeader("removeRegistrarListener", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("removeRegistrarListener_args", 1, oprot);
            if (callbackRegistration != null) {
                oprot.writeFieldBegin(RemoveRegistrarListenerArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "removeRegistrarListener failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void registerDataExporter(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            oprot.writeMessageBegin(new MessageHeader("registerDataExporter", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("registerDataExporter_args", 1, oprot);
            if (serviceDescription != null) {
                oprot.writeFieldBegin(RegisterDataExporterArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (protocols != null) {
                oprot.writeFieldBegin(RegisterDataExporterArgs.PROTOCOLS_FIELD);
                oprot.writeListBegin(new ListHeader((byte) 11, protocols.size(), 0));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "registerDataExporter failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void searchAll(ServiceDescription serviceDescription, List<String> protocols, boolean scoped) {
        try {
            oprot.writeMessageBegin(new MessageHeader("searchAll", (byte) 1, ++seqId));
            SearchAllArgs args = new SearchAllArgs(serviceDescription, protocols, scoped);
            ArgsStruct.writeBegin("searchAll_args", 1, oprot);
            if (args.serviceDescription != null) {
                oprot.writeFieldBegin(SearchAllArgs.SERVICE_DESCRIPTION_FIELD);
                args.serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (args.protocols != null) {
                oprot.writeFieldBegin(SearchAllArgs.PROTOCOLS_FIELD);
                oprot.writeListBegin(new ListHeader((byte) 11, args.protocols.size(), 0));
                for (String protocol : args.protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // Field order here follows the args layout. The receiver matches fields by id, so the
            // order serves readability, not decoding.
            oprot.writeFieldBegin(SearchAllArgs.SCOPED_FIELD);
            oprot.writeBool(args.scoped);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "searchAll failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public DeviceInfo getConnectionInfo2(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getConnectionInfo2", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getConnectionInfo2_args", 1, this.oprot);
            if (deviceId != null) {
                this.oprot.writeFieldBegin(GetConnectionInfo2Args.DEVICE_ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
            } else {
                DeviceInfo result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getConnectionInfo2 failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 12) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = new DeviceInfo();
                        result.read(this.iprot);
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public String getAppId(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getAppId", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getAppId_args", 1, this.oprot);
            if (deviceId != null) {
                this.oprot.writeFieldBegin(GetAppIdArgs.DEVICE_ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getAppId failed: out of sequence response");
            } else {
                String result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getAppId failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 11) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        result = this.iprot.readString();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void whisperlinkConsumerInit(String deviceId) {
        try {
            oprot.writeMessageBegin(new MessageHeader("whisperlinkConsumerInit", (byte) 1, ++seqId));
            ArgsStruct.writeBegin("whisperlinkConsumerInit_args", 1, oprot);
            if (deviceId != null) {
                oprot.writeFieldBegin(WhisperlinkConsumerInitArgs.DEVICE_ID_FIELD);
                oprot.writeString(deviceId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    Skipper.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public void setDiscoverable(boolean discoverable, int port, List<String> aliases) {
        try {
            oprot.writeMessageBegin(new MessageHeader("setDiscoverable", (byte) 1, ++seqId));
            SetDiscoverableArgs args = new SetDiscoverableArgs(discoverable, port, aliases);
            ArgsStruct.writeBegin("setDiscoverable_args", 1, oprot);
            oprot.writeFieldBegin(SetDiscoverableArgs.DISCOVERABLE_FIELD);
            oprot.writeBool(args.discoverable);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SetDiscoverableArgs.PORT_FIELD);
            oprot.writeI32(args.port);
            oprot.writeFieldEnd();
            if (args.aliases != null) {
                oprot.writeFieldBegin(SetDiscoverableArgs.ALIASES_FIELD);
                oprot.writeListBegin(new ListHeader((byte) 11, args.aliases.size(), 0));
                for (String alias : args.aliases) {
                    oprot.writeString(alias);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((Transport) oprot.transport).flush();
            MessageHeader header = iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != seqId) {
                throw new ApplicationException(4, "setDiscoverable failed: out of sequence response");
            } else {
                // The reply is read through VoidResult with its own number, as in the other
                // VoidResult calls.
                new VoidResult(4).read(this.iprot);
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public List<ServiceDescription> getServicesByDevice(Device device) {
        try {
            this.oprot.writeMessageBegin(new MessageHeader("getServicesByDevice", (byte) 1, ++this.seqId));
            ArgsStruct.writeBegin("getServicesByDevice_args", 1, this.oprot);
            if (device != null) {
                this.oprot.writeFieldBegin(GetServicesByDeviceArgs.DEVICE_FIELD);
                device.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((Transport) this.oprot.transport).flush();
            MessageHeader header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                ApplicationException x = ApplicationException.read(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqId != this.seqId) {
                throw new ApplicationException(4, "getServicesByDevice failed: out of sequence response");
            } else {
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    FieldHeader field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new ApplicationException(5, "getServicesByDevice failed: unknown result");
                        }
                        return result;
                    }
                    if (field.id != 0 || fieldType != 15) {
                        Skipper.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        ListHeader listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            description.read(this.iprot);
                            result.add(description);
                        }
                        this.iprot.readListEnd();
                    }
                    this.iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * iprot and oprot may be the same Protocol object, as the Factory passes; the calls are
     * strictly write-then-read, so sharing one object works.
     */
    public DiscoveryServiceClient(Protocol iprot, Protocol oprot) {
        this.iprot = iprot;
        this.oprot = oprot;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static class Factory implements ClientFactory {
        @Override
        public ServiceIface create(Protocol iprot) {
            // One protocol serves both directions, so requests and replies share a single stream
            // and its transport.
            return new DiscoveryServiceClient(iprot, iprot);
        }
    }
}
