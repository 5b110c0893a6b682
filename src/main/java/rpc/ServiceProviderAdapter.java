/*
 * Decodes one Thrift call per process() invocation: it reads the argument struct by field id and
 * type, dispatches on the message name to the DeviceService, then writes and flushes a reply.
 * Arguments absent from the call stay null and are passed on as null.
 */
package rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import app.discovery.DeviceService;
import app.discovery.DeviceServices;

/**
 * Thrift processor of the device-manager service for the calls the service exchange makes:
 * "exchangeDeviceServices" (field 1 the caller's services, field 2 the explorer id) and
 * "getDeviceServices"; other calls are answered UNKNOWN_METHOD.
 */
public class ServiceProviderAdapter implements TProcessor {
    public final DeviceService service;

    public ServiceProviderAdapter(DeviceService service) {
        this.service = service;
    }

    @Override
    public boolean process(TProtocol in, TProtocol out) throws TException {
        TMessage msg = in.readMessageBegin();
        DeviceServices remote = null;
        String explorerId = null;
        in.readStructBegin();
        while (true) {
            TField field = in.readFieldBegin();
            // Type 0 is the STOP marker that ends the argument struct.
            if (field.type == 0) {
                break;
            }
            // Type 12 is STRUCT and 11 is STRING; a field with an expected id but another type is
            // skipped like an unknown field, which keeps the stream aligned.
            if (field.id == 1 && field.type == 12) {
                remote = new DeviceServices();
                remote.read(in);
            } else if (field.id == 2 && field.type == 11) {
                explorerId = in.readString();
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        in.readMessageEnd();

        // All arguments are read before dispatch, so even a call to an unknown method has its
        // input fully consumed.
        DeviceServices result;
        if ("exchangeDeviceServices".equals(msg.name)) {
            result = service.exchangeDeviceServices(remote, explorerId);
        } else if ("getDeviceServices".equals(msg.name)) {
            result = service.getDeviceServices();
        } else {
            // Message type 3 is EXCEPTION; echoing seqid lets the caller match the reply to its
            // request.
            out.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
            new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + msg.name + "'").write(out);
            out.writeMessageEnd();
            out.getTransport().flush();
            return true;
        }
        // Type 2 is REPLY; the result struct is named after the call, e.g.
        // "getDeviceServices_result", and holds the value as field 0 "success", or nothing when
        // the result is null.
        out.writeMessageBegin(new TMessage(msg.name, (byte) 2, msg.seqid));
        out.writeStructBegin(new TStruct(msg.name + "_result"));
        if (result != null) {
            out.writeFieldBegin(new TField("success", (byte) 12, (short) 0));
            result.write(out);
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
        return true;
    }
}
