/*
 * Defines the listener service's two calls and a client that sends them. Each Client method writes
 * a Thrift message header, an args struct with its fields, the stop marker and the closing ends,
 * then flushes the transport. Nothing is read back, so both calls pass sequence id 0 and the
 * caller gets no confirmation of delivery. Factory builds a client on one protocol for both
 * directions, or on separate input and output protocols.
 */
package app.discovery;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

import java.util.List;

/** Thrift service the endpoint discovery service calls back: services of a filter, refresh done (one-way calls). */
public class ServiceListener {
    public interface Listener {
        void onServicesUpdated(String filterId, List<ServiceEntry> services) throws TException;

        void onRefreshComplete(String filterId) throws TException;
    }

    public static class Client extends TServiceClient implements Listener {
        public Client(TProtocol prot) {
            super(prot, prot);
        }

        /**
         * Only Factory uses this form, for callers that supply separate input and output
         * protocols.
         */
        private Client(TProtocol in, TProtocol out) {
            super(in, out);
        }

        @Override
        public void onServicesUpdated(String filterId, List<ServiceEntry> services) throws TException {
            TProtocol out = getOutputProtocol();
            // Message type 4 is Thrift's one-way type, so the receiver sends no reply.
            out.writeMessageBegin(new TMessage("onServicesUpdated", (byte) 4, 0));
            out.writeStructBegin(new TStruct("onServicesUpdated_args"));
            out.writeFieldBegin(new TField("filterId", (byte) 11, (short) 1));
            out.writeString(filterId);
            out.writeFieldEnd();
            out.writeFieldBegin(new TField("services", (byte) 15, (short) 2));
            // services must not be null, because its size is written first. Each element (type 12)
            // writes its own ServiceEndpoint struct.
            out.writeListBegin(new TList((byte) 12, services.size()));
            for (ServiceEntry service : services) {
                service.write(out);
            }
            out.writeListEnd();
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeMessageEnd();
            // The flush pushes buffered bytes to the peer now, since no reply read will force them
            // out.
            out.getTransport().flush();
        }

        @Override
        public void onRefreshComplete(String filterId) throws TException {
            TProtocol out = getOutputProtocol();
            out.writeMessageBegin(new TMessage("onRefreshComplete", (byte) 4, 0));
            out.writeStructBegin(new TStruct("onRefreshComplete_args"));
            out.writeFieldBegin(new TField("filterId", (byte) 11, (short) 1));
            out.writeString(filterId);
            out.writeFieldEnd();
            out.writeFieldStop();
            out.writeStructEnd();
            out.writeMessageEnd();
            out.getTransport().flush();
        }

        public static class Factory implements TServiceClientFactory<Client> {
            @Override
            public Client getClient(TProtocol prot) {
                return new Client(prot);
            }

            @Override
            public Client getClient(TProtocol in, TProtocol out) {
                return new Client(in, out);
            }
        }
    }
}
