/*
 * Client-side stubs that turn each registrar operation into one blocking Thrift call over a pair
 * of protocol objects. Every method follows the same sequence: write a CALL message named after
 * the operation with a freshly incremented sequence number, serialize the arguments as a struct,
 * flush, then read the reply. The reply is checked in a fixed order: an EXCEPTION message is
 * decoded and thrown, a sequence mismatch fails at once, and otherwise the result struct is walked
 * field by field. Value-returning methods keep only field 0 of the expected type and fail if it
 * never arrives, while void methods drain the struct or hand it to ResultUnion. All calls share
 * seqId and both protocols, so one instance must serve one call at a time, and every failure
 * leaves through rethrow unchanged.
 */
package app.discovery;

import java.util.ArrayList;
import java.util.List;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Implements ServiceRegistrar by speaking Thrift through the TServiceClient base class. Each
 * interface method performs one request and then reads one reply on the same instance, and nothing
 * here synchronizes. Two threads sharing a client could therefore interleave frames on the output
 * protocol or read each other's replies.
 */
public class DiscoveryServiceClient extends TServiceClient implements ServiceRegistrar {
    /**
     * Holds the sequence number of the last request sent, starting at 0. It is pre-incremented
     * before each write, so the first call sends 1, and a reply must echo the same value. At
     * Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE; the equality check still works
     * as long as the server echoes the number back.
     */
    public int seqId;
    /**
     * Input protocol that every method reads replies from. It is public and set only by the
     * constructor here, so replacing it between calls changes where the next reply is read from.
     */
    public TProtocol iprot;
    /**
     * Output protocol that every method writes requests to. The transport behind it is flushed
     * once per call, after the message end, so the whole request leaves together.
     */
    public TProtocol oprot;

    /**
     * Asks the registrar to search, sending the service description and protocol list as optional
     * fields. No result value is expected, so any fields in the reply struct are discarded.
     */
    @Override
    public void search(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            // Message type 1 is Thrift's CALL. Because the pre-increment stores the new number in
            // seqId, the reply check further down compares against exactly the number written
            // here.
            oprot.writeMessageBegin(new TMessage("search", (byte) 1, ++seqId));
            // The args struct is started through this helper, the fields below are added to it,
            // and writeFieldStop and writeStructEnd close it before the message end. Keeping that
            // order is what lets the server parse the arguments.
            ProtocolHelper.writeMessage("search_args", 1, oprot);
            // A null argument is left out of the struct entirely instead of being written as an
            // empty value, so the server sees that field as unset.
            if (serviceDescription != null) {
                oprot.writeFieldBegin(SearchArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (protocols != null) {
                oprot.writeFieldBegin(SearchArgs.PROTOCOLS_FIELD);
                // The list header fixes element type 11 (Thrift STRING) and the count before any
                // element is written. The loop must therefore write exactly protocols.size()
                // strings, and the list must not change size while it is being written.
                oprot.writeListBegin(new TList((byte) 11, protocols.size()));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The field stop marks the end of the argument struct; without it the reader on the
            // other side would keep reading the next bytes as fields.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            // Blocks until the reply header arrives, reading from the input protocol.
            TMessage header = iprot.readMessageBegin();
            // Type 3 is Thrift's EXCEPTION. The server-side error is decoded and its message end
            // consumed before it is thrown, so the input stream is positioned at the next message
            // afterwards.
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                // Code 4 is BAD_SEQUENCE_ID. For example, if this call sent 7 and the header
                // carries 6, the reply belongs to an earlier request; the exception is thrown
                // before the body is read, so that reply's body stays in the input protocol.
                throw new TApplicationException(4, "search failed: out of sequence response");
            } else {
                // The reply struct is read to its end even though search returns nothing. Fully
                // consuming it keeps the stream aligned for the next call.
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    // A field type of 0 is Thrift's STOP, the only way out of this loop.
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Every reply field is skipped here regardless of its id or type. A skip depth
                    // of Integer.MAX_VALUE places no practical limit on how deeply nested values
                    // are skipped.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            // Any failure, including a checked Thrift exception or an I/O error from the
            // transport, leaves this method as the original throwable.
            throw rethrow(th);
        }
    }

    /**
     * Fetches a list of Device structs with no arguments. The success value is expected in reply
     * field 0 as a list.
     */
    @Override
    public List<Device> getDevicesAndAllExplorerRoutes() {
        try {
            // The sequence number is incremented here just as in the argument-carrying calls, so
            // calls without arguments also advance seqId.
            this.oprot.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte) 1, ++this.seqId));
            // With no arguments to send, only this helper call sits between the message begin and
            // the message end; no fields, field stop or struct end are written by this method
            // itself.
            ErrorResponses.writeException("getDevicesAndAllExplorerRoutes_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
            } else {
                // The result stays null until field 0 arrives. This separates an empty list, which
                // is returned, from a missing result, which throws.
                ArrayList<Device> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            // Code 5 is MISSING_RESULT. This error is raised only after the struct
                            // and message ends have been read, so the stream is still aligned for
                            // the next call.
                            throw new TApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
                        }
                        return result;
                    }
                    // Only field id 0 with type 15 (Thrift LIST) is taken as the result. For
                    // example, field 0 arriving as type 12, or any field with id 1, is skipped,
                    // and if nothing else arrives the MISSING_RESULT error follows.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        // The list header's size is used as the initial capacity. A negative size
                        // read from a malformed stream makes ArrayList throw
                        // IllegalArgumentException, which propagates through rethrow.
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            Device device = new Device();
                            // Each Device decodes itself from the current stream position, so the
                            // devices must be read in order and exactly listHeader.size times. If
                            // field 0 arrives twice, the second list replaces the first.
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

    /**
     * Sends an optional ServiceRequest and expects a list of devices back. The request travels
     * under the FilterQuery descriptor, not the ServiceFilter one used by getFilteredServices.
     */
    @Override
    public List<Device> getKnownDevices(ServiceRequest serviceRequest) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getKnownDevices_args", 1, this.oprot);
            if (serviceRequest != null) {
                // The field header is taken from FilterQuery.filterField, and the request writes
                // its own nested struct inside it. The matching field end follows directly.
                this.oprot.writeFieldBegin(FilterQuery.filterField);
                serviceRequest.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
            } else {
                // The result stays null unless field 0 carries a list, so an empty list from the
                // server is returned as empty rather than rejected.
                ArrayList<Device> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            // Code 5, MISSING_RESULT: the reply ended without field 0 of type
                            // LIST.
                            throw new TApplicationException(5, "getKnownDevices failed: unknown result");
                        }
                        return result;
                    }
                    // Field 0 must carry type 15 (LIST) to be accepted; every other field is
                    // skipped whole, whatever it contains.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            Device device = new Device();
                            // The Device entries are read in wire order, so the returned list
                            // preserves the server's order.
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

    /**
     * Lists the services registered locally, sending no arguments, and decodes a list of
     * ServiceDescription structs from reply field 0.
     */
    @Override
    public List<ServiceDescription> getLocalRegisteredServices() {
        try {
            this.oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte) 1, ++this.seqId));
            // Only this helper call is made between the message begin and the message end.
            ErrorResponses.writeException("getLocalRegisteredServices_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
            } else {
                // The result stays null until field 0 is read, so a reply without it ends in
                // MISSING_RESULT instead of returning null.
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
                        }
                        return result;
                    }
                    // Only id 0 paired with type 15 is accepted; a mismatch in either is skipped.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            // Each ServiceDescription reads its own nested struct. A failure
                            // partway through leaves the stream mid-list and propagates through
                            // rethrow.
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
     * Sends the same ServiceRequest type as getKnownDevices, but under the ServiceFilter
     * descriptor, and returns service descriptions.
     */
    @Override
    public List<ServiceDescription> getFilteredServices(ServiceRequest serviceRequest) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getFilteredServices_args", 1, this.oprot);
            if (serviceRequest != null) {
                // The field header comes from ServiceFilter.filterField. A null request skips the
                // whole field, so the struct holds only the stop marker.
                this.oprot.writeFieldBegin(ServiceFilter.filterField);
                serviceRequest.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
            } else {
                // The result stays null until field 0 arrives, which separates a missing result
                // from an empty one.
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getFilteredServices failed: unknown result");
                        }
                        return result;
                    }
                    // Field 0 must be a LIST (type 15) to be accepted; anything else is skipped.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            // The descriptions are decoded in wire order and appended, so the
                            // caller sees the server's order.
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
     * Sends a device identifier string and expects one DeviceInfo struct back in reply field 0.
     */
    @Override
    public DeviceInfo getConnectionInfo(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getConnectionInfo_args", 1, this.oprot);
            if (deviceId != null) {
                // The identifier travels under the UuidFieldSpecAlt descriptor, while getDevice
                // uses UuidFieldSpec and getConnectionInfo2 uses IdArgs, although all three take a
                // string.
                this.oprot.writeFieldBegin(UuidFieldSpecAlt.UUID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
            } else {
                // The result stays null until field 0 is decoded, so an absent result throws
                // MISSING_RESULT rather than returning null.
                DeviceInfo result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
                        }
                        return result;
                    }
                    // Type 12 is Thrift's STRUCT; only field 0 of that type becomes the
                    // DeviceInfo. A later duplicate field 0 would replace the earlier one.
                    if (field.id != 0 || fieldType != 12) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        // A fresh DeviceInfo is created and filled from the stream, so no object
                        // is shared between calls.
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

    /**
     * Fetches the services of all devices with no arguments, returning a list of DeviceServices
     * structs from reply field 0.
     */
    @Override
    public List<DeviceServices> getAllServices() {
        try {
            this.oprot.writeMessageBegin(new TMessage("getAllServices", (byte) 1, ++this.seqId));
            // Only this helper call is made between the message begin and the message end.
            ErrorResponses.writeException("getAllServices_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getAllServices failed: out of sequence response");
            } else {
                // The result stays null until field 0 carries a list, so an empty list is returned
                // while an absent one throws.
                ArrayList<DeviceServices> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getAllServices failed: unknown result");
                        }
                        return result;
                    }
                    // Field 0 must be of type 15 (LIST); other fields and mistyped field 0 values
                    // are skipped.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            DeviceServices deviceServices = new DeviceServices();
                            // Each DeviceServices entry decodes itself in turn, and the loop count
                            // comes from the list header.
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

    /**
     * Sends a ServiceDescription to deregister a data exporter and returns nothing.
     */
    @Override
    public void deregisterDataExporter(ServiceDescription serviceDescription) {
        try {
            oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("deregisterDataExporter_args", 1, oprot);
            if (serviceDescription != null) {
                // The description is written under DeregisterDataExporterArgs' descriptor, and its
                // nested struct follows inside the field.
                oprot.writeFieldBegin(DeregisterDataExporterArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
            } else {
                // Instead of the inline field loop used by the other void calls, the reply struct
                // is read by a ResultUnion created with 2. The message end is consumed after it.
                new ResultUnion(2).read(this.iprot);
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Registers a callback, packing the five parameters into a TransportSettings value, and
     * returns the CallbackRegistration from reply field 0.
     */
    @Override
    public CallbackRegistration registerCallback(String protocol, String transport, int port, short excludeProtocolFilter, int excludeTransportFilter) {
        try {
            this.oprot.writeMessageBegin(new TMessage("registerCallback", (byte) 1, ++this.seqId));
            // The fields written below are read back from this object, not from the parameters, so
            // which parameter lands in which field depends on the TransportSettings constructor.
            TransportSettings args = new TransportSettings(protocol, transport, port, excludeProtocolFilter, excludeTransportFilter);
            ProtocolHelper.writeMessage("registerCallback_args", 1, this.oprot);
            // Only the two string fields are optional: a null one is omitted from the struct.
            if (args.cbIdPrefix != null) {
                this.oprot.writeFieldBegin(TransportSettings.CB_ID_PREFIX_DESC);
                this.oprot.writeString(args.cbIdPrefix);
                this.oprot.writeFieldEnd();
            }
            if (args.internalTransport != null) {
                this.oprot.writeFieldBegin(TransportSettings.INTERNAL_TRANSPORT_DESC);
                this.oprot.writeString(args.internalTransport);
                this.oprot.writeFieldEnd();
            }
            // The three numeric fields are always written, even when zero, so the server always
            // receives them as set.
            this.oprot.writeFieldBegin(TransportSettings.ACCESS_LEVEL_DESC);
            this.oprot.writeI32(args.accessLevel);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldBegin(TransportSettings.VERSION_DESC);
            // This field is written as a 16-bit integer, unlike the 32-bit fields on either side
            // of it; the write call must match the field's declared type in TransportSettings.
            this.oprot.writeI16(args.version);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldBegin(TransportSettings.SECURITY_DESC);
            this.oprot.writeI32(args.security);
            this.oprot.writeFieldEnd();
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "registerCallback failed: out of sequence response");
            } else {
                // The result stays null until field 0 arrives; if it never does, MISSING_RESULT is
                // thrown after the reply is fully consumed.
                CallbackRegistration result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "registerCallback failed: unknown result");
                        }
                        return result;
                    }
                    // Only field 0 of type 12 (STRUCT) is decoded into the CallbackRegistration;
                    // everything else is skipped.
                    if (field.id != 0 || fieldType != 12) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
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

    /**
     * Registers a service with its description and protocol list, returning the ServiceDescription
     * the server sends back in reply field 0.
     */
    @Override
    public ServiceDescription registerService(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            this.oprot.writeMessageBegin(new TMessage("registerService", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("registerService_args", 1, this.oprot);
            // A null description or list leaves that field out, and the server receives only what
            // is present.
            if (serviceDescription != null) {
                this.oprot.writeFieldBegin(RegisterServiceArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            if (protocols != null) {
                this.oprot.writeFieldBegin(RegisterServiceArgs.PROTOCOLS_FIELD);
                // The list header declares type 11 with the count taken from protocols.size();
                // exactly that many strings must follow.
                this.oprot.writeListBegin(new TList((byte) 11, protocols.size()));
                for (String protocol : protocols) {
                    this.oprot.writeString(protocol);
                }
                this.oprot.writeListEnd();
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "registerService failed: out of sequence response");
            } else {
                // The result stays null until field 0 is decoded, so callers never receive null
                // from this method.
                ServiceDescription result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "registerService failed: unknown result");
                        }
                        return result;
                    }
                    // Only field 0 with type 12 is taken as the returned description.
                    if (field.id != 0 || fieldType != 12) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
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

    /**
     * Deregisters a service by its description; the reply carries no value and is drained.
     */
    @Override
    public void deregisterService(ServiceDescription serviceDescription) {
        try {
            oprot.writeMessageBegin(new TMessage("deregisterService", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("deregisterService_args", 1, oprot);
            if (serviceDescription != null) {
                // The description is written under DeregisterServiceArgs' descriptor as a nested
                // struct.
                oprot.writeFieldBegin(DeregisterServiceArgs.SERVICE_DESCRIPTION_FIELD);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "deregisterService failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Each reply field is skipped whole, so only the framing matters here; its
                    // content is discarded.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Cancels searches for the given protocol strings; no value comes back.
     */
    @Override
    public void cancelSearch(List<String> protocols) {
        try {
            oprot.writeMessageBegin(new TMessage("cancelSearch", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("cancelSearch_args", 1, oprot);
            if (protocols != null) {
                // The list goes out under ExplorerIdsArgs.EXPLORER_IDS_FIELD, the only argument
                // field of this call.
                oprot.writeFieldBegin(ExplorerIdsArgs.EXPLORER_IDS_FIELD);
                // Element type 11 and the current size are fixed in the header, so the loop must
                // write exactly that many strings.
                oprot.writeListBegin(new TList((byte) 11, protocols.size()));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "cancelSearch failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped and discarded; only the STOP marker ends the loop.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Clears the discovered cache on the server with no arguments and no result value.
     */
    @Override
    public void clearDiscoveredCache() {
        try {
            oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte) 1, ++seqId));
            // Only this helper call is made between the message begin and the message end.
            ErrorResponses.writeException("clearDiscoveredCache_args", 1, oprot);
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Whatever fields the reply carries are skipped; the call succeeds as soon as
                    // the STOP marker is reached.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns the list of explorer name strings from reply field 0, sending no arguments.
     */
    @Override
    public List<String> getAvailableExplorers() {
        try {
            this.oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte) 1, ++this.seqId));
            // Only this helper call is made between the message begin and the message end.
            ErrorResponses.writeException("getAvailableExplorers_args", 1, this.oprot);
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getAvailableExplorers failed: out of sequence response");
            } else {
                // The result stays null until field 0 arrives, so an empty list is returned while
                // a missing one throws.
                ArrayList<String> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getAvailableExplorers failed: unknown result");
                        }
                        return result;
                    }
                    // Field 0 must be a LIST (type 15); the check covers only the field type, not
                    // the element type in the list header.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            // Each element is read straight from the stream as a string, and no
                            // per-element struct is involved.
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

    /**
     * Deregisters a callback by sending its CallbackRegistration; nothing comes back.
     */
    @Override
    public void deregisterCallback(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("deregisterCallback_args", 1, oprot);
            if (callbackRegistration != null) {
                // The registration is written under DeregisterCallbackArgs.CALLBACK_FIELD as a
                // nested struct.
                oprot.writeFieldBegin(DeregisterCallbackArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped, and the call succeeds once the STOP marker is
                    // reached.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sends a list of devices for a connectivity check; no result value is returned.
     */
    @Override
    public void verifyConnectivity(List<Device> devices) {
        try {
            oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("verifyConnectivity_args", 1, oprot);
            if (devices != null) {
                oprot.writeFieldBegin(VerifyConnectivityArgs.DEVICES_FIELD);
                // Element type 12 is Thrift's STRUCT, and each Device writes its own struct.
                // Elements must be non-null: a null one throws NullPointerException after part of
                // the message has already been written to the output protocol.
                oprot.writeListBegin(new TList((byte) 12, devices.size()));
                for (Device device : devices) {
                    device.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "verifyConnectivity failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped; only successful framing matters for this call.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Looks up one Device by identifier string and returns it from reply field 0.
     */
    @Override
    public Device getDevice(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getDevice", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getDevice_args", 1, this.oprot);
            if (deviceId != null) {
                // The identifier is written under UuidFieldSpec.UUID_FIELD, a different descriptor
                // class from the Alt one used by getConnectionInfo.
                this.oprot.writeFieldBegin(UuidFieldSpec.UUID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getDevice failed: out of sequence response");
            } else {
                // The result stays null until field 0 is decoded, so a reply without a device ends
                // in MISSING_RESULT rather than returning null.
                Device result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getDevice failed: unknown result");
                        }
                        return result;
                    }
                    // Only field 0 of type 12 (STRUCT) is decoded as the Device.
                    if (field.id != 0 || fieldType != 12) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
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

    /**
     * Adds a registrar listener by sending a CallbackRegistration.
     */
    @Override
    public void addRegistrarListener(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("addRegistrarListener_args", 1, oprot);
            if (callbackRegistration != null) {
                // The registration is written under AddRegistrarListenerArgs.CALLBACK_FIELD.
                oprot.writeFieldBegin(AddRegistrarListenerArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
            } else {
                // The reply struct is read through a ResultUnion created with 1, followed by the
                // message end.
                new ResultUnion(1).read(this.iprot);
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Removes a registrar listener given its CallbackRegistration; nothing comes back.
     */
    @Override
    public void removeRegistrarListener(CallbackRegistration callbackRegistration) {
        try {
            oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("removeRegistrarListener_args", 1, oprot);
            if (callbackRegistration != null) {
                // The registration is written under RemoveRegistrarListenerArgs' own descriptor,
                // separate from the one addRegistrarListener uses.
                oprot.writeFieldBegin(RemoveRegistrarListenerArgs.CALLBACK_FIELD);
                callbackRegistration.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "removeRegistrarListener failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped, and the call completes when the STOP marker
                    // arrives.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Registers a data exporter with its description and a list of protocol strings; no result
     * value is returned.
     */
    @Override
    public void registerDataExporter(ServiceDescription serviceDescription, List<String> protocols) {
        try {
            oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("registerDataExporter_args", 1, oprot);
            if (serviceDescription != null) {
                // Both argument fields use descriptors from ExporterInfo, not from an args class
                // named after the call.
                oprot.writeFieldBegin(ExporterInfo.DATA_EXPORTER_DESC);
                serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (protocols != null) {
                oprot.writeFieldBegin(ExporterInfo.SUPPORTED_SERVICES_DESC);
                // Element type 11 and the count are fixed in the header; the loop must write
                // exactly that many strings.
                oprot.writeListBegin(new TList((byte) 11, protocols.size()));
                for (String protocol : protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped and discarded.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Starts a search with a description, protocol list and scoped flag, wrapping them in
     * SearchAllArgs first.
     */
    @Override
    public void searchAll(ServiceDescription serviceDescription, List<String> protocols, boolean scoped) {
        try {
            oprot.writeMessageBegin(new TMessage("searchAll", (byte) 1, ++seqId));
            // The fields written below are read back from this wrapper, so any change the
            // SearchAllArgs constructor makes to the values is what gets sent.
            SearchAllArgs args = new SearchAllArgs(serviceDescription, protocols, scoped);
            ProtocolHelper.writeMessage("searchAll_args", 1, oprot);
            if (args.serviceDescription != null) {
                oprot.writeFieldBegin(SearchAllArgs.SERVICE_DESCRIPTION_FIELD);
                args.serviceDescription.write(oprot);
                oprot.writeFieldEnd();
            }
            if (args.protocols != null) {
                oprot.writeFieldBegin(SearchAllArgs.PROTOCOLS_FIELD);
                oprot.writeListBegin(new TList((byte) 11, args.protocols.size()));
                for (String protocol : args.protocols) {
                    oprot.writeString(protocol);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The boolean field is always written, even when false, while the description and list
            // are written only when non-null.
            oprot.writeFieldBegin(SearchAllArgs.SCOPED_FIELD);
            oprot.writeBool(args.scoped);
            oprot.writeFieldEnd();
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "searchAll failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped, and the call succeeds once STOP is read.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sends a device identifier under IdArgs.ID_FIELD and expects a DeviceInfo back, the same
     * result type as getConnectionInfo but a separate operation name on the wire.
     */
    @Override
    public DeviceInfo getConnectionInfo2(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getConnectionInfo2", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getConnectionInfo2_args", 1, this.oprot);
            if (deviceId != null) {
                // A null identifier omits the field, so the struct holds only the stop marker.
                this.oprot.writeFieldBegin(IdArgs.ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
            } else {
                // The result stays null until field 0 is decoded, and a missing one throws
                // MISSING_RESULT.
                DeviceInfo result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getConnectionInfo2 failed: unknown result");
                        }
                        return result;
                    }
                    // Only field 0 of type 12 (STRUCT) is decoded as the DeviceInfo.
                    if (field.id != 0 || fieldType != 12) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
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

    /**
     * Sends a device identifier and returns a string taken from reply field 0.
     */
    @Override
    public String getAppId(String deviceId) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getAppId", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getAppId_args", 1, this.oprot);
            if (deviceId != null) {
                // The identifier is written under GetAppIdArgs.DEVICE_ID_FIELD as a plain string.
                this.oprot.writeFieldBegin(GetAppIdArgs.DEVICE_ID_FIELD);
                this.oprot.writeString(deviceId);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getAppId failed: out of sequence response");
            } else {
                // The result stays null until field 0 is read, so an absent string throws
                // MISSING_RESULT while an empty string is returned as is.
                String result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getAppId failed: unknown result");
                        }
                        return result;
                    }
                    // Type 11 is Thrift's STRING; field 0 of any other type is skipped.
                    if (field.id != 0 || fieldType != 11) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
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

    /**
     * Sends a single identifier string for whisperlinkConsumerInit and expects no value back.
     */
    @Override
    public void whisperlinkConsumerInit(String deviceId) {
        try {
            oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte) 1, ++seqId));
            ProtocolHelper.writeMessage("whisperlinkConsumerInit_args", 1, oprot);
            if (deviceId != null) {
                // The string is written under SidField.SID_FIELD; a null argument sends an empty
                // struct.
                oprot.writeFieldBegin(SidField.SID_FIELD);
                oprot.writeString(deviceId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
            } else {
                iprot.readStructBegin();
                while (true) {
                    byte fieldType = iprot.readFieldBegin().type;
                    if (fieldType == 0) {
                        iprot.readStructEnd();
                        iprot.readMessageEnd();
                        return;
                    }
                    // Reply fields are skipped and discarded.
                    TProtocolUtil.skip(iprot, fieldType, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sends the discoverable flag, a port and optional aliases, wrapped in SetDiscoverableArgs
     * before writing.
     */
    @Override
    public void setDiscoverable(boolean discoverable, int port, List<String> aliases) {
        try {
            oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte) 1, ++seqId));
            SetDiscoverableArgs args = new SetDiscoverableArgs(discoverable, port, aliases);
            ProtocolHelper.writeMessage("setDiscoverable_args", 1, oprot);
            // The flag and the port are always written, even when false or 0, while the aliases
            // list is written only when non-null.
            oprot.writeFieldBegin(SetDiscoverableArgs.DISCOVERABLE_FIELD);
            oprot.writeBool(args.discoverable);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SetDiscoverableArgs.PORT_FIELD);
            oprot.writeI32(args.port);
            oprot.writeFieldEnd();
            if (args.aliases != null) {
                oprot.writeFieldBegin(SetDiscoverableArgs.ALIASES_FIELD);
                // Element type 11 with args.aliases.size() fixes how many strings must follow in
                // the loop.
                oprot.writeListBegin(new TList((byte) 11, args.aliases.size()));
                for (String alias : args.aliases) {
                    oprot.writeString(alias);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
            oprot.writeMessageEnd();
            ((TTransport) oprot.getTransport()).flush();
            TMessage header = iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != seqId) {
                throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
            } else {
                // The reply is read through ResultUnion with its own number, as in the other
                // ResultUnion calls.
                new ResultUnion(4).read(this.iprot);
                // The message end is consumed only after ResultUnion has read the reply struct.
                this.iprot.readMessageEnd();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Sends a Device and returns the ServiceDescription list found in reply field 0.
     */
    @Override
    public List<ServiceDescription> getServicesByDevice(Device device) {
        try {
            this.oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte) 1, ++this.seqId));
            ProtocolHelper.writeMessage("getServicesByDevice_args", 1, this.oprot);
            if (device != null) {
                // The device is written as a nested struct under
                // GetServicesByDeviceArgs.DEVICE_FIELD.
                this.oprot.writeFieldBegin(GetServicesByDeviceArgs.DEVICE_FIELD);
                device.write(this.oprot);
                this.oprot.writeFieldEnd();
            }
            this.oprot.writeFieldStop();
            this.oprot.writeStructEnd();
            this.oprot.writeMessageEnd();
            ((TTransport) this.oprot.getTransport()).flush();
            TMessage header = this.iprot.readMessageBegin();
            if (header.type == 3) {
                TApplicationException x = TApplicationException.readFrom(this.iprot);
                this.iprot.readMessageEnd();
                throw x;
            } else if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
            } else {
                // The result stays null until field 0 arrives, which separates an empty list from
                // a missing one.
                ArrayList<ServiceDescription> result = null;
                this.iprot.readStructBegin();
                while (true) {
                    TField field = this.iprot.readFieldBegin();
                    byte fieldType = field.type;
                    if (fieldType == 0) {
                        this.iprot.readStructEnd();
                        this.iprot.readMessageEnd();
                        if (result == null) {
                            throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
                        }
                        return result;
                    }
                    // Field 0 must be of type 15 (LIST) to be accepted; all other fields are
                    // skipped.
                    if (field.id != 0 || fieldType != 15) {
                        TProtocolUtil.skip(this.iprot, fieldType, Integer.MAX_VALUE);
                    } else {
                        TList listHeader = this.iprot.readListBegin();
                        result = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            ServiceDescription description = new ServiceDescription();
                            // Each description decodes itself in wire order, so the returned list
                            // keeps the server's order.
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
     * The protocols are handed to the TServiceClient constructor and also kept in this class's own
     * public fields, and those fields are what every method here reads and writes. seqId starts at
     * 0.
     */
    public DiscoveryServiceClient(TProtocol iprot, TProtocol oprot) {
        super(iprot, oprot);
        this.iprot = iprot;
        this.oprot = oprot;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The unchecked cast lets a checked exception such as a TException pass out of methods
        // that declare none. The declared RuntimeException return type only lets callers write
        // throw rethrow(th), so that the compiler treats the catch block as ending the method; a
        // value is never actually returned.
        throw (T) th;
    }

    /**
     * Builds clients through Thrift's TServiceClientFactory interface.
     */
    public static class Factory implements TServiceClientFactory {
        @Override
        public TServiceClient getClient(TProtocol iprot) {
            // With a single protocol, the same object serves for both reading replies and writing
            // requests.
            return new DiscoveryServiceClient(iprot, iprot);
        }

        @Override
        public TServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            // With two protocols, replies are read from the first and requests are written to the
            // second, matching the constructor's parameter order.
            return new DiscoveryServiceClient(iprot, oprot);
        }
    }
}
