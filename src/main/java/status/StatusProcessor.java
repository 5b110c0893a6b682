/*
 * Reads one incoming Thrift call field by field and keeps the device uuid, the status struct and
 * the position, each recognized by both its id and its type. It hands them to the handler only
 * when the call's name and a present status allow it. Nothing is written to the output protocol,
 * so no call gets a reply.
 */
package status;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import app.remote.ExchangeArgsDescs;
import player.StatusCallbacks;

/**
 * The status callback service a player calls when its status changes: the one-way call
 * "onStatusChanged" (deviceUuid 1 string, status 2 struct, position 3 i64) is handed to
 * StatusCallbacks.dispatchStatus. Other calls are read and ignored.
 */
public class StatusProcessor implements TProcessor {
    public final StatusCallbacks handler;

    public StatusProcessor(StatusCallbacks handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        TMessage msg = iprot.readMessageBegin();
        String deviceUuid = null;
        ExchangeArgsDescs status = null;
        long position = 0;
        iprot.readStructBegin();
        // The loop ends at the stop field, whose type is 0. Types 11, 12 and 10 are Thrift's
        // string, struct and i64 codes.
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 11) {
                deviceUuid = iprot.readString();
            } else if (field.id == 2 && field.type == 12) {
                status = new ExchangeArgsDescs();
                status.read(iprot);
            } else if (field.id == 3 && field.type == 10) {
                position = iprot.readI64();
            } else {
                // A field with an unknown id, or with a known id but the wrong type, is skipped
                // whole, so the next readFieldBegin starts on a field boundary.
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        iprot.readMessageEnd();
        // A call without a status field is read and dropped. The deviceUuid may still be null and
        // the position 0 when those fields were absent.
        if (msg.name.equals("onStatusChanged") && status != null) {
            handler.dispatchStatus(deviceUuid, status, position);
        }
        // Returns true for every call, dropped ones included.
        return true;
    }
}
