/*
 * Holds a media player's state and control mode, and moves them to and from Thrift as a struct
 * with two i32 fields, state in field 1 and mode in field 2, each the enum's ordinal. read fills
 * whichever values arrive and skips everything else. write leaves out null values, so a missing
 * value stays absent on the other side. Reordering PlayerState or ControlMode changes what the
 * numbers mean on the wire.
 */
package app.remote;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import remote.ControlMode;
import remote.PlayerState;

/** A media player's status (MediaPlayer.getStatus and its status callbacks): state 1 and mode 2, each an i32. */
public class ExchangeArgsDescs {
    public PlayerState state;
    public ControlMode mode;
    /** Which of the status's two optional values arrived; this service sends neither. */
    public boolean[] flags = new boolean[2];

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            // A field that is not an i32 with id 1 or 2 is skipped whole, so the branches below
            // see only the two expected fields.
            if (field.type != 8 || (field.id != 1 && field.id != 2)) {
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            } else if (field.id == 1) {
                int value = iprot.readI32();
                // An ordinal outside PlayerState, such as -1, gives a null state instead of
                // throwing.
                state = value >= 0 && value < PlayerState.values().length ? PlayerState.values()[value] : null;
            } else {
                int value = iprot.readI32();
                // The mode follows the same rule against ControlMode's values.
                mode = value >= 0 && value < ControlMode.values().length ? ControlMode.values()[value] : null;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("MediaStatus"));
        // A null state is omitted, so the reader's state stays null after its read.
        if (state != null) {
            oprot.writeFieldBegin(new TField("state", (byte) 8, (short) 1));
            oprot.writeI32(state.ordinal());
            oprot.writeFieldEnd();
        }
        if (mode != null) {
            oprot.writeFieldBegin(new TField("mode", (byte) 8, (short) 2));
            oprot.writeI32(mode.ordinal());
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
