/*
 * Carries a media player's error code and message as a TException, and moves them to and from
 * Thrift as a struct with an i32 code in field 1 and a string message in field 2. read fills
 * whichever fields arrive and skips the rest. write emits only the non-null fields, so a null code
 * or message round-trips as absent. Codes map to ErrorCode by ordinal, so the enum's declaration
 * order fixes the wire values.
 */
package app.remote;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import remote.ErrorCode;

/** A media player's refusal of a call, sent as result field 1: code 1 (i32) and message 2 (string). */
public class ControlFragment extends TException {
    public ErrorCode code;
    public String message;

    public ControlFragment() {
    }

    public ControlFragment(ErrorCode code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Joins the code and the message, so code X with message "busy" reads "X: busy". Without
        // the constructor's values, both parts print as null.
        return code + ": " + message;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            if (field.id == 1 && field.type == 8) {
                int value = iprot.readI32();
                // An ordinal outside ErrorCode, such as -1, becomes null instead of throwing.
                code = value >= 0 && value < ErrorCode.values().length ? ErrorCode.values()[value] : null;
            } else if (field.id == 2 && field.type == 11) {
                message = iprot.readString();
            } else {
                // Unknown ids, and ids 1 or 2 with the wrong type, are skipped whole.
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("PlayerException"));
        if (code != null) {
            oprot.writeFieldBegin(new TField("code", (byte) 8, (short) 1));
            oprot.writeI32(code.ordinal());
            oprot.writeFieldEnd();
        }
        if (message != null) {
            oprot.writeFieldBegin(new TField("message", (byte) 11, (short) 2));
            oprot.writeString(message);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
