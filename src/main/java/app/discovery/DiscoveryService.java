/*
 * Carries discovery events between an app explorer and a listener over Thrift protocols.
 * DiscoveryClient turns each DiscoveryHandler call into a message on its output protocol,
 * numbering calls with an incrementing seqid_. Processor reads one such message at a time, decodes
 * the argument struct by field id and calls the matching method on its own handler. serviceAdded,
 * serviceRemoved and searchComplete get no reply, while for discoveryComplete the Processor writes
 * an empty result and the client blocks until it reads it. The nested *Fields classes hold the
 * descriptors the client writes, and their ids and types match the cases the Processor reads.
 */
package app.discovery;

import org.apache.thrift.protocol.TProtocol;
import java.io.Serializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;

/**
 * App discovery methods
 */
public class DiscoveryService {

    /**
     * Implemented both by the listener that a Processor dispatches into and by DiscoveryClient, so
     * the same four methods work locally or across the wire. discoveryComplete alone declares no
     * TException, yet the client version still lets one escape, rethrown unchecked.
     */
    public interface DiscoveryHandler {
        /**
         * Called when a new service is found.
         * @param device device where this app was found
         * @param service service information
         * @param explorerId id of App Explorer
         */
        public void serviceAdded(Device device, ServiceDescription service, String explorerId) throws TException;
        /**
         * Called when a service has been removed.
         * @param device device where this app was found
         * @param service service
         * @param explorerId id of App Explorer
         */
        public void serviceRemoved(Device device, ServiceDescription service, String explorerId) throws TException;
        /**
         * Called when a search operation has been complete.
         * @param explorerId id of App Explorer
         */
        public void searchComplete(String explorerId) throws TException;

        /**
         * Called when discovery has been complete; the caller waits for the reply.
         * @param explorerId id of App Explorer
         */
        public void discoveryComplete(String explorerId);

    }

    public static class Processor<I extends DiscoveryHandler> implements TProcessor {
        /**
         * Receives every decoded call; it is public and not final, so replacing it changes which
         * object later messages reach.
         */
        public DiscoveryHandler handler;
        public Processor(DiscoveryHandler handler) {
            this.handler = handler;
        }
        /**
         * Consumes one message from iprot per call and returns true once it is handled, including
         * an unknown method name. Only a TProtocolException is caught, answered with an exception
         * reply and a false result; any other TException, such as one thrown by the handler,
         * propagates with no reply written.
         */
        @Override
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            // The header gives the name used for dispatch and the seqid that any reply must echo.
            TMessage msg = iprot.readMessageBegin();
            int seqid = msg.seqid;
            try {

                // serviceAdded

                if (msg.name.equals("serviceAdded")) {
                    // Each argument stays null if its field is missing or arrives with an
                    // unexpected type, and the handler is still called with those nulls.
                    Device device = null;
                    ServiceDescription service = null;
                    String explorerId = null;


                    iprot.readStructBegin();
                    // Fields may arrive in any order until the stop field; a repeated id
                    // overwrites the earlier value, and unknown ids are skipped so senders with
                    // extra fields still decode.
                    while (true) {
                        TField field = iprot.readFieldBegin();
                        // field type 0 marks the end of the struct
                        if (field.type == 0) {
                            break;
                        }
                        switch (field.id) {
                            case 1:
                                // Type 12 is Thrift's struct type and 11 its string type; a field
                                // sent under any other type is skipped rather than failing the
                                // message.
                                if (field.type == 12) {
                                    device = new Device();
                                    device.read(iprot);
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 2:
                                if (field.type == 12) {
                                    service = new ServiceDescription();
                                    service.read(iprot);
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 3:
                                if (field.type == 11) {
                                    explorerId = iprot.readString();
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                // Integer.MAX_VALUE as the depth limit lets skip consume nested
                                // values of any depth in one piece.
                                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();

                    // The whole message is read before the handler runs, so a handler exception
                    // leaves no unread bytes of this call on the input.
                    iprot.readMessageEnd();
                    // No reply is written, matching the client, which sends serviceAdded and
                    // returns without reading.
                    handler.serviceAdded(device, service, explorerId);
                    return true;
                }

                // serviceRemoved

                if (msg.name.equals("serviceRemoved")) {
                    // Decoded exactly like serviceAdded, with the same field ids 1 to 3, and also
                    // answered with no reply.
                    Device device = null;
                    ServiceDescription service = null;
                    String explorerId = null;

                    iprot.readStructBegin();
                    while (true) {
                        TField field = iprot.readFieldBegin();
                        if (field.type == 0) {
                            break;
                        }
                        switch (field.id) {
                            case 1:
                                if (field.type == 12) {
                                    device = new Device();
                                    device.read(iprot);
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 2:
                                if (field.type == 12) {
                                    service = new ServiceDescription();
                                    service.read(iprot);
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            case 3:
                                if (field.type == 11) {
                                    explorerId = iprot.readString();
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();

                    iprot.readMessageEnd();
                    handler.serviceRemoved(device, service, explorerId);
                    return true;
                }

                // searchComplete

                if (msg.name.equals("searchComplete")) {
                    // searchComplete carries only explorerId, under field id 1 rather than 3.
                    String explorerId = null;


                    iprot.readStructBegin();
                    while (true) {
                        TField field = iprot.readFieldBegin();
                        if (field.type == 0) {
                            break;
                        }
                        switch (field.id) {
                            case 1:
                                if (field.type == 11) {
                                    explorerId = iprot.readString();
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();

                    iprot.readMessageEnd();
                    handler.searchComplete(explorerId);
                    return true;
                }

                // discoveryComplete

                if (msg.name.equals("discoveryComplete")) {
                    // Same single-field layout as searchComplete, but this call is answered.
                    String explorerId = null;

                    iprot.readStructBegin();
                    while (true) {
                        TField field = iprot.readFieldBegin();
                        if (field.type == 0) {
                            break;
                        }
                        switch (field.id) {
                            case 1:
                                if (field.type == 11) {
                                    explorerId = iprot.readString();
                                } else {
                                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                                break;
                        }
                        iprot.readFieldEnd();
                    }
                    iprot.readStructEnd();

                    iprot.readMessageEnd();
                    // The reply is written only after the handler returns, so the client stays
                    // blocked for the handler's whole run; if the handler throws, no reply is
                    // sent.
                    handler.discoveryComplete(explorerId);
                    // Message type 2 is a Thrift reply; reusing the request's seqid lets the
                    // client's sequence check pass.
                    oprot.writeMessageBegin(new TMessage("discoveryComplete", (byte) 2, seqid));
                    // The result struct holds only the stop marker, since the call returns
                    // nothing.
                    oprot.writeStructBegin(new TStruct("discoveryComplete_result"));
                    oprot.writeFieldStop();
                    oprot.writeStructEnd();
                    oprot.writeMessageEnd();
                    ((TTransport) oprot.getTransport()).flush();
                    return true;
                }

                {
                    // Unknown method: its argument struct is skipped as type 12 so the input is
                    // positioned after the message.
                    TProtocolUtil.skip(iprot, (byte) 12, Integer.MAX_VALUE);
                }
                iprot.readMessageEnd();
                // Code 1 is UNKNOWN_METHOD and message type 3 marks an exception reply; a call
                // named "ping" would get "Invalid method name: 'ping'".
                TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                ((TTransport) oprot.getTransport()).flush();
                return true;

            } catch (TProtocolException e) {
                // Decoding failed partway; code 7 is PROTOCOL_ERROR and carries the decoder's
                // message back to the sender.
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                ((TTransport) oprot.getTransport()).flush();
                // The only path returning false, telling the caller decoding failed.
                return false;
            }
        }
    }


    /**
     * Each method writes one call message and flushes the transport. The three
     * TException-declaring methods return right after the flush, while discoveryComplete then
     * blocks on iprot_ for the matching reply.
     */
    public static class DiscoveryClient extends TServiceClient implements DiscoveryHandler {
        public DiscoveryClient(TProtocol iprot, TProtocol oprot) {
            super(iprot, oprot);
            // Every method below uses these public copies rather than the superclass's protocols.
            iprot_ = iprot;
            oprot_ = oprot;
        }
        public TProtocol iprot_;
        public TProtocol oprot_;
        /**
         * Shared by all four methods and incremented before each send, so the first message
         * carries seqid 1; only discoveryComplete compares a reply against it. As a plain int it
         * wraps to negative after Integer.MAX_VALUE calls.
         */
        public int seqid_;

        @Override
        public void serviceAdded(Device device, ServiceDescription service, String explorerId) throws TException {
            {
                oprot_.writeMessageBegin(new TMessage("serviceAdded", (byte) 1, ++seqid_));
                // Given the args struct name before any field is written; the method ends with the
                // stop field and writeStructEnd.
                ProtocolHelper.writeMessage("serviceAdded_args", 1, oprot_);
                // Null arguments are left out of the struct, and the Processor then passes null
                // for them.
                if (device != null) {
                    oprot_.writeFieldBegin(ServiceAddedFields.DEVICE_FIELD);
                    device.write(oprot_);
                    oprot_.writeFieldEnd();
                }
                if (service != null) {
                    oprot_.writeFieldBegin(ServiceAddedFields.DESCRIPTION_FIELD);
                    service.write(oprot_);
                    oprot_.writeFieldEnd();
                }
                if (explorerId != null) {
                    oprot_.writeFieldBegin(ServiceAddedFields.EXPLORER_ID_FIELD);
                    oprot_.writeString(explorerId);
                    oprot_.writeFieldEnd();
                }
                // The Processor's field loop ends only on this stop field.
                oprot_.writeFieldStop();
                oprot_.writeStructEnd();
                oprot_.writeMessageEnd();
                ((TTransport) oprot_.getTransport()).flush();
            }
        }

        @Override
        public void serviceRemoved(Device device, ServiceDescription service, String explorerId) throws TException {
            {
                // Same layout as serviceAdded, using the ServiceRemovedFields descriptors.
                oprot_.writeMessageBegin(new TMessage("serviceRemoved", (byte) 1, ++seqid_));
                ProtocolHelper.writeMessage("serviceRemoved_args", 1, oprot_);
                if (device != null) {
                    oprot_.writeFieldBegin(ServiceRemovedFields.DEVICE_FIELD);
                    device.write(oprot_);
                    oprot_.writeFieldEnd();
                }
                if (service != null) {
                    oprot_.writeFieldBegin(ServiceRemovedFields.DESCRIPTION_FIELD);
                    service.write(oprot_);
                    oprot_.writeFieldEnd();
                }
                if (explorerId != null) {
                    oprot_.writeFieldBegin(ServiceRemovedFields.EXPLORER_ID_FIELD);
                    oprot_.writeString(explorerId);
                    oprot_.writeFieldEnd();
                }
                oprot_.writeFieldStop();
                oprot_.writeStructEnd();
                oprot_.writeMessageEnd();
                ((TTransport) oprot_.getTransport()).flush();
            }
        }

        @Override
        public void searchComplete(String explorerId) throws TException {
            {
                // Sent without awaiting a reply, like serviceAdded; explorerId goes under field id
                // 1.
                oprot_.writeMessageBegin(new TMessage("searchComplete", (byte) 1, ++seqid_));
                ProtocolHelper.writeMessage("searchComplete_args", 1, oprot_);
                if (explorerId != null) {
                    oprot_.writeFieldBegin(SearchCompleteFields.EXPLORER_ID_FIELD);
                    oprot_.writeString(explorerId);
                    oprot_.writeFieldEnd();
                }
                oprot_.writeFieldStop();
                oprot_.writeStructEnd();
                oprot_.writeMessageEnd();
                ((TTransport) oprot_.getTransport()).flush();
            }
        }

        @Override
        public void discoveryComplete(String explorerId) {
            // The try wraps both send and receive so that any checked exception, including
            // TException, escapes a method whose interface signature declares none.
            try {
                {
                    // The incremented seqid_ is the value the reply read below must echo.
                    oprot_.writeMessageBegin(new TMessage("discoveryComplete", (byte) 1, ++seqid_));
                    ProtocolHelper.writeMessage("discoveryComplete_args", 1, oprot_);
                    if (explorerId != null) {
                        oprot_.writeFieldBegin(DiscoveryCompleteFields.EXPLORER_ID_FIELD);
                        oprot_.writeString(explorerId);
                        oprot_.writeFieldEnd();
                    }
                    oprot_.writeFieldStop();
                    oprot_.writeStructEnd();
                    oprot_.writeMessageEnd();
                    ((TTransport) oprot_.getTransport()).flush();
                }

                {
                    // Type 3 means the server answered with a TApplicationException, such as
                    // Processor's unknown-method or protocol-error reply; it is decoded and thrown
                    // after the message is finished.
                    TMessage msg = iprot_.readMessageBegin();
                    if (msg.type == 3) {
                        TApplicationException x = TApplicationException.readFrom(iprot_);
                        iprot_.readMessageEnd();
                        throw x;
                    }
                    // Code 4 is BAD_SEQUENCE_ID; a reply with seqid 4 while seqid_ is 5 is
                    // rejected and the rest of that message is left unread.
                    if (msg.seqid != seqid_) {
                        throw new TApplicationException(4, "discoveryComplete failed: out of sequence response");
                    }
                    iprot_.readStructBegin();
                    // The result has no fields to keep, so any field received is skipped; the
                    // method returns only on the stop field.
                    while (true) {
                        TField field = iprot_.readFieldBegin();
                        if (field.type == 0) {
                            iprot_.readStructEnd();
                            iprot_.readMessageEnd();
                            return;
                        }
                        TProtocolUtil.skip(iprot_, field.type, Integer.MAX_VALUE);
                        iprot_.readFieldEnd();
                    }
                }
            } catch (Throwable thrown) {
                // Checked exceptions such as TException leave unwrapped, although
                // discoveryComplete declares none.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any exception unchanged without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no ClassCastException occurs; the
            // RuntimeException return type only lets callers write throw, and nothing is returned.
            throw (T) thrown;
        }

        public static class DiscoveryClientFactory implements TServiceClientFactory {
            @Override
            public TServiceClient getClient(TProtocol prot) {
                return new DiscoveryClient(prot, prot);
            }

            @Override
            public TServiceClient getClient(TProtocol iprot, TProtocol oprot) {
                return new DiscoveryClient(iprot, oprot);
            }
        }
    }


    /**
     * Descriptors the client writes for serviceAdded; ids 1 to 3 with types 12, 12 and 11 must
     * match Processor's cases, which check id and type but never the field name.
     */
    public static final class ServiceAddedFields implements Serializable {
        public static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short)1);
        public static final TField DESCRIPTION_FIELD = new TField("descriprion", (byte) 12, (short)2);
        public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short)3);
    }

    /**
     * Same ids and types as ServiceAddedFields, since Processor decodes both calls alike.
     */
    public static final class ServiceRemovedFields implements Serializable {
        public static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short)1);
        public static final TField DESCRIPTION_FIELD = new TField("descriprion", (byte) 12, (short)2);
        public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short)3);
    }

    /**
     * Id 1 with string type, matching Processor's searchComplete case.
     */
    public static final class SearchCompleteFields implements Serializable {
        public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short)1);
    }

    /**
     * Id 1 with string type, matching Processor's discoveryComplete case.
     */
    public static final class DiscoveryCompleteFields implements Serializable {
        public static final TField EXPLORER_ID_FIELD = new TField("explorerId", (byte) 11, (short)1);
    }
}
