package app.discovery;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Thrift struct returned by getCurrentUserInfo. No caller reads any of its fields, so read consumes
 * the struct and keeps none.
 */
public class UserInfo implements Serializable {
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // Every field is skipped whatever its id, so fields added on the other side never
            // break reading; readFieldEnd still pairs each readFieldBegin.
            TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
