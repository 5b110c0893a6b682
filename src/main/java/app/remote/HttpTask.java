/*
 * Decodes and encodes a player's media info as a Thrift struct named "MediaInfo" with three
 * optional string fields. read fills the public fields from a protocol, and write emits only the
 * fields that are non-null. A null field therefore travels as an absent field, and reading it back
 * leaves that field at whatever value it already held.
 */
package app.remote;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

/** The media a player has loaded (MediaPlayer.getMediaInfo): url 1, mediaType 2, title 3, all strings. */
public class HttpTask {
    public String url;
    public String mediaType;
    public String title;

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        // The loop runs until the STOP header (type 0). Each field header is consumed by
        // readFieldBegin and closed by readFieldEnd.
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            // Any field that is not a string (type 11) or has an id outside 1..3 is skipped whole.
            // For example, a string with id 4 or an i32 with id 1 leaves the current values
            // untouched.
            if (field.type != 11 || field.id < 1 || field.id > 3) {
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            } else if (field.id == 1) {
                url = iprot.readString();
            } else if (field.id == 2) {
                mediaType = iprot.readString();
            } else {
                title = iprot.readString();
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
        oprot.writeStructBegin(new TStruct("MediaInfo"));
        // Both arrays are indexed by id - 1, so id 1 pairs "url" with url. Their order must match
        // the ids that read expects.
        String[] names = {"url", "mediaType", "title"};
        String[] values = {url, mediaType, title};
        for (short id = 1; id <= 3; id++) {
            // A null value writes nothing at all, not even an empty string.
            if (values[id - 1] != null) {
                oprot.writeFieldBegin(new TField(names[id - 1], (byte) 11, id));
                oprot.writeString(values[id - 1]);
                oprot.writeFieldEnd();
            }
        }
        // The STOP marker is what ends the read loop on the other side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
