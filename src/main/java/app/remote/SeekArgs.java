/*
 * Holds the two arguments of a seek call: a config mode and a 64-bit position. The constructor
 * sets both fields. read decodes them from a Thrift struct, matching the received binary value
 * against each AppConfig mode's url. Fields that are missing or have the wrong type keep the
 * values already held.
 */
package app.remote;

import java.nio.ByteBuffer;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/** MediaPlayer.seek's arguments: config (binary, 1) and position (i64, 2). */
public class SeekArgs {
    /**
     * Type 11 is Thrift's string/binary wire type.
     */
    public static final TField CONFIG_FIELD = new TField("config", (byte) 11, (short) 1);
    /**
     * Type 10 is Thrift's i64 wire type.
     */
    public static final TField POSITION_FIELD = new TField("position", (byte) 10, (short) 2);

    public AppConfig config;
    public long position;

    public SeekArgs(AppConfig config, long position) {
        this.config = config;
        this.position = position;
    }

    /** Reads the arguments struct; a config other than the known modes is left null. */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            // A field is taken only when both its id and its type agree. Anything else falls
            // through to the skip below.
            if (field.id == 1 && field.type == 11) {
                ByteBuffer url = iprot.readBinary();
                // The field is cleared before the search, so an unmatched value yields null rather
                // than the mode held before.
                config = null;
                // The loop does not stop at a match, so if several modes match, the last one wins.
                for (AppConfig mode : AppConfig.values()) {
                    if (mode.url.equals(url)) {
                        config = mode;
                    }
                }
            } else if (field.id == 2 && field.type == 10) {
                // When field 2 is absent, position keeps the constructor's value.
                position = iprot.readI64();
            } else {
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
