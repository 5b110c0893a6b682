/*
 * Reads one Thrift call, decodes its argument struct into a filter map and a callback
 * registration, and passes them to the DiscoveryProvider according to the method name. The reply
 * reuses the call's name and sequence id. A "subscribe" call gets an empty result struct, a
 * "refresh" call gets the provider's boolean, and any other name gets an UNKNOWN_METHOD
 * application exception. Arguments missing from the call stay null and are passed to the provider
 * as null. Every branch flushes the output transport and returns true.
 */
package app.handler;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.util.HashMap;
import java.util.Map;

import app.discovery.CallbackRegistration;
import app.discovery.DiscoveryProvider;

/**
 * Thrift processor of the endpoint discovery service: "subscribe" and "refresh", each with the
 * filter parameters (field 1, map) and the callback (field 2).
 */
public class EndpointDiscoveryHandler implements TProcessor {
    public final DiscoveryProvider provider;

    public EndpointDiscoveryHandler(DiscoveryProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean process(TProtocol in, TProtocol out) throws TException {
        // The header is read before the argument struct because the reply must echo its name and
        // seqid.
        TMessage msg = in.readMessageBegin();
        Map<String, String> filter = null;
        CallbackRegistration callback = null;
        in.readStructBegin();
        while (true) {
            TField field = in.readFieldBegin();
            // Type 0 is Thrift's stop marker, which ends the argument struct.
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 13) {
                TMap map = in.readMapBegin();
                filter = new HashMap<String, String>();
                // Entries are read as a string key and then a string value, map.size times. If a
                // key repeats, its last value wins.
                for (int i = 0; i < map.size; i++) {
                    filter.put(in.readString(), in.readString());
                }
                in.readMapEnd();
            } else if (field.id == 2 && field.type == 12) {
                callback = new CallbackRegistration();
                callback.read(in);
            } else {
                // Unknown ids, and known ids with an unexpected type, are skipped whole so that
                // the next field header lines up.
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        in.readMessageEnd();

        // The provider runs before any reply bytes are written, so if it throws, nothing is
        // written for this call.
        if ("subscribe".equals(msg.name)) {
            provider.subscribe(filter, callback);
            // Type 2 marks a Thrift REPLY. The subscribe result has no fields, only the stop
            // written below.
            out.writeMessageBegin(new TMessage(msg.name, (byte) 2, msg.seqid));
            out.writeStructBegin(new TStruct("subscribe_result"));
        } else if ("refresh".equals(msg.name)) {
            boolean result = provider.refresh(filter, callback);
            out.writeMessageBegin(new TMessage(msg.name, (byte) 2, msg.seqid));
            out.writeStructBegin(new TStruct("refresh_result"));
            // Field id 0 with type 2 (bool) is Thrift's slot for a result struct's return value.
            out.writeFieldBegin(new TField("success", (byte) 2, (short) 0));
            out.writeBool(result);
            out.writeFieldEnd();
        } else {
            // Type 3 marks an EXCEPTION message. This branch returns early because the exception
            // writes its own struct, stop and end.
            out.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
            new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'").write(out);
            out.writeMessageEnd();
            out.getTransport().flush();
            return true;
        }
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
        return true;
    }
}
