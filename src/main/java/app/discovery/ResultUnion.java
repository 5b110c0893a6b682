/*
 * Reads a Thrift struct from a protocol and discards every field in it, whatever value the
 * instance was built with. Every branch of read, default included, consumes the struct through its
 * stop field and returns, so the stream ends up positioned after the struct and nothing is stored.
 */
package app.discovery;
import org.apache.thrift.TException;

import org.apache.thrift.protocol.TProtocol;
import java.io.Serializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.transport.TTransportException;

/**
 * Selects the switch branch in read and is fixed at construction; it never changes which bytes are
 * consumed.
 */
public final class ResultUnion implements Serializable {
    public final int value;

    public ResultUnion(int value) {
        this.value = value;
    }

    /**
     * Expects the protocol at the start of a struct; fields of any type are skipped whole, because
     * skip gets Integer.MAX_VALUE as its depth limit.
     */
    public void read(TProtocol iprot) throws TException {
        switch(this.value) {
            case 0:
                iprot.readStructBegin();

                // The loop exits only through the return on the stop field, so control never falls
                // through into the next case.
                while(true) {
                    TField field = iprot.readFieldBegin();
                    if(field.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 1:
                iprot.readStructBegin();

                while(true) {
                    TField field1 = iprot.readFieldBegin();
                    if(field1.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field1.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 2:
                iprot.readStructBegin();

                while(true) {
                    TField field2 = iprot.readFieldBegin();
                    if(field2.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field2.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 3:
                iprot.readStructBegin();

                while(true) {
                    TField field3 = iprot.readFieldBegin();
                    if(field3.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field3.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            case 4:
                iprot.readStructBegin();

                while(true) {
                    TField field4 = iprot.readFieldBegin();
                    if(field4.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field4.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }

            // Negative values and values above 4 land here and behave exactly like cases 0 to 4.
            default:
                iprot.readStructBegin();

                while(true) {
                    TField field5 = iprot.readFieldBegin();
                    if(field5.type == 0) {
                        iprot.readStructEnd();
                        return;
                    }

                    TProtocolUtil.skip(iprot, field5.type, Integer.MAX_VALUE);
                    iprot.readFieldEnd();
                }
        }
    }


}
