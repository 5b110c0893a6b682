/*
 * Holds the five arguments of a setMediaSource call and decodes them from a Thrift struct. The
 * constructor sets every field. read then overwrites only those fields whose id and wire type both
 * match. The TField constants record each field's name, type and id.
 */
package app.remote;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/** MediaPlayer.setMediaSource's arguments: url 1, mimeType 2, autoPlay 3, isLive 4, title 5. */
public class SetMediaSourceArgs {
    /**
     * Type 11 is Thrift's string type and type 2 its bool type. This matches the branches in read.
     */
    public static final TField URL_FIELD = new TField("url", (byte) 11, (short) 1);
    public static final TField MIME_TYPE_FIELD = new TField("mimeType", (byte) 11, (short) 2);
    public static final TField AUTO_PLAY_FIELD = new TField("autoPlay", (byte) 2, (short) 3);
    public static final TField IS_LIVE_FIELD = new TField("isLive", (byte) 2, (short) 4);
    public static final TField TITLE_FIELD = new TField("title", (byte) 11, (short) 5);

    public String url;
    public String mimeType;
    public boolean autoPlay;
    public boolean isLive;
    public String title;

    public SetMediaSourceArgs(String url, String mimeType, boolean autoPlay, boolean isLive, String title) {
        this.url = url;
        this.mimeType = mimeType;
        this.autoPlay = autoPlay;
        this.isLive = isLive;
        this.title = title;
    }

    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (TField field = iprot.readFieldBegin(); field.type != 0; field = iprot.readFieldBegin()) {
            // Each branch checks the type before the id. A bool sent with id 1, for example,
            // matches no branch and is skipped.
            if (field.type == 11 && field.id == 1) {
                url = iprot.readString();
            } else if (field.type == 11 && field.id == 2) {
                mimeType = iprot.readString();
            } else if (field.type == 2 && field.id == 3) {
                // autoPlay and isLive are primitives, so an absent field keeps the constructor's
                // value rather than becoming null.
                autoPlay = iprot.readBool();
            } else if (field.type == 2 && field.id == 4) {
                isLive = iprot.readBool();
            } else if (field.type == 11 && field.id == 5) {
                title = iprot.readString();
            } else {
                // Unknown ids and mismatched types are skipped with no depth limit, so newer
                // senders can add fields.
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }
}
