/*
 * Moves a string-to-string map to and from a Thrift protocol as field 1. write emits that field
 * only when the map is non-null, and read leaves it null when the field is absent. equals and
 * hashCode both treat a null map and an empty map as different values.
 */
package app.discovery;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Thrift struct "Capabilities" of ExtendedInfo: named string values (e.g. FlingSDKVersion). A null
 * map is absent.
 */
public class Capabilities implements Serializable {
    public Map<String, String> values;

    public static final TField valuesField = new TField("values", (byte) 13, (short) 1);

    public Capabilities() {
    }

    /**
     * A new HashMap is made so that later puts on either object leave the other unchanged. A null
     * map in other stays null here.
     */
    public Capabilities(Capabilities other) {
        if (other.values != null) {
            this.values = new HashMap<String, String>(other.values);
        }
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // Fields are read until one has type 0, the stop marker that ends the struct.
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // The id and the Thrift map type (13) must both match. Any other field is skipped,
            // which consumes its bytes and keeps the reader aligned on the next field header.
            if (field.id == 1 && field.type == 13) {
                TMap map = iprot.readMapBegin();
                // A fresh map replaces any earlier one. If a key repeats among the map.size pairs,
                // the last value wins.
                this.values = new HashMap<String, String>();
                for (int i = 0; i < map.size; i++) {
                    String key = iprot.readString();
                    this.values.put(key, iprot.readString());
                }
                iprot.readMapEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        ProtocolHelper.writeMessage("Capabilities", 1, oprot);
        if (this.values != null) {
            oprot.writeFieldBegin(valuesField);
            // Keys and values are both declared as type 11, strings. The declared count must equal
            // the number of pairs written after it.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 11, this.values.size()));
            for (Map.Entry<String, String> entry : this.values.entrySet()) {
                oprot.writeString(entry.getKey());
                oprot.writeString(entry.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public boolean equalsOther(Capabilities other) {
        return other != null && (values == null ? other.values == null : values.equals(other.values));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Capabilities && equalsOther((Capabilities) other);
    }

    @Override
    public int hashCode() {
        // The presence flag goes in first, so a null map and an empty map, which equals treats as
        // unequal, never hash alike.
        return new HashCodeBuilder().append(values != null).append(values).toHashCode();
    }
}
