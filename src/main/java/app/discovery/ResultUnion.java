package app.discovery;

import codec.Protocol;
import java.io.Serializable;
import protocol.FieldHeader;
import protocol.ProtocolViolationException;
import protocol.Skipper;
import transport.ServeFailedException;

/**
 * value only picks a branch in read. Every branch, including the default, does the same thing.
 */
public final class ResultUnion implements Serializable {
    public final int value;

    public ResultUnion(int value) {
        this.value = value;
    }

    /**
     * Consumes one struct and discards all its fields, storing nothing. An empty struct returns
     * right after its stop marker. Any value outside 0 to 4 is read the same way, so the stream
     * still ends past the struct.
     */
    public void read(Protocol iprot) throws ServeFailedException, ProtocolViolationException {
        switch(this.value) {
            case 0:
                iprot.readStructBegin();

                // There is no break between cases: each loop leaves only by returning at the stop
                // marker or by an exception, so control never falls into the next case.
                while(true) {
                    FieldHeader field = iprot.readFieldBegin();
                    if(field.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 1:
                iprot.readStructBegin();

                while(true) {
                    FieldHeader field1 = iprot.readFieldBegin();
                    if(field1.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field1.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 2:
                iprot.readStructBegin();

                while(true) {
                    FieldHeader field2 = iprot.readFieldBegin();
                    if(field2.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field2.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 3:
                iprot.readStructBegin();

                while(true) {
                    FieldHeader field3 = iprot.readFieldBegin();
                    if(field3.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field3.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 4:
                iprot.readStructBegin();

                while(true) {
                    FieldHeader field4 = iprot.readFieldBegin();
                    if(field4.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field4.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            default:
                iprot.readStructBegin();

                while(true) {
                    FieldHeader field5 = iprot.readFieldBegin();
                    if(field5.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    Skipper.skip(iprot, field5.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
        }
    }


}
