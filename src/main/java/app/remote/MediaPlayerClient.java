/*
 * Drives a remote media player over Thrift. Each MediaPlayer method sends one CALL message on the
 * output protocol, then blocks while reading the matching reply from the input protocol. Every
 * call increments seqId, writes the method name and an args struct, and flushes. The reply header
 * is then checked for a server-side TApplicationException and for a sequence mismatch before the
 * result is decoded. Except in the two callback calls, the result struct is decoded inline: field
 * 0 is the return value, field 1 is a ControlFragment that gets thrown, and anything else is
 * skipped. Calls on one instance must run one at a time because they share seqId and both
 * protocols, and every throwable leaves through rethrow, so checked exceptions escape methods that
 * declare none.
 */
package app.remote;

import app.discovery.CallbackRegistration;
import app.discovery.ErrorResponses;
import app.discovery.ProtocolHelper;
import app.discovery.ResultUnion;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocolUtil;

public class MediaPlayerClient extends TServiceClient implements MediaPlayer
{
    public TProtocol inputProtocol;
    /**
     * Incremented before each request and compared with the reply's seqid. After int overflow it
     * goes negative, which still matches because the same value is both sent and checked.
     */
    public int seqId;
    public TProtocol outputProtocol;

    public MediaPlayerClient(TProtocol iprot, TProtocol oprot)
    {
        super(iprot, oprot);
        this.inputProtocol = iprot;
        this.outputProtocol = oprot;
    }

    /**
     * Returns normally only when the reply struct ends without a field 1 ControlFragment.
     */
    @Override
    public void stop()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            // Message type 1 is the Thrift CALL type. A fresh client's first request carries seqid
            // 1, because the field starts at 0 and is pre-incremented.
            TMessage msg = new TMessage("stop", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("stop_args", 1, oprot_);
            // The flush that follows actually sends the request. Without it, a buffering transport
            // could keep the bytes, and readMessageBegin would wait for a reply that never comes.
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            // Type 3 is the Thrift EXCEPTION type, meaning the server failed outside the service's
            // declared errors. The body is read as a TApplicationException, the message is closed,
            // and then the exception is thrown.
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            // A different seqid means the reply answers some other request. Error code 4 is
            // BAD_SEQUENCE_ID, and the body of this reply is not consumed.
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "stop failed: out of sequence response");
            }

            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                // Field type 0 is STOP, the end-of-struct marker, so readFieldEnd is not called
                // for it.
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    // stop returns no value, so a field 0 carries nothing useful and is skipped
                    // like an unknown field.
                    case 0:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                    case 1:
                        // Type 12 is STRUCT. A field 1 of any other type is skipped without error,
                        // and control stays null.
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();
            // The ControlFragment is thrown only after the whole reply has been read, so the input
            // protocol is left at the next message boundary.
            if (control != null)
            {
                throw control;
            }
            else
            {
                return;
            }
        }
        catch (Throwable th)
        {
            // This also catches the ControlFragment thrown just above, and rethrow passes it on
            // unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Handles the request and reply exactly like stop, but sends the method name "play" and its
     * own args struct name.
     */
    @Override
    public void play()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("play", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("play_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "play failed: out of sequence response");
            }

            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            // control.read consumes the nested struct up to its own STOP, so the
                            // loop resumes at the next field of the result.
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            if (control != null)
            {
                throw control;
            }
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Same request and reply handling as play, using the method name "pause".
     */
    @Override
    public void pause()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("pause", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("pause_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "pause failed: out of sequence response");
            }

            // Stays null when the reply ends without a field 1, which is the normal success path
            // for this void call.
            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                // readFieldEnd must follow every field, whether it was read or skipped, so that
                // protocols tracking field nesting, such as the JSON one, stay balanced.
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            if (control != null)
            {
                throw control;
            }
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Returns the ExchangeArgsDescs decoded from result field 0 and never returns null. A reply
     * without that field throws either its ControlFragment or a TApplicationException.
     */
    @Override
    public ExchangeArgsDescs getStatus()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("getStatus", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("getStatus_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "getStatus failed: out of sequence response");
            }

            ExchangeArgsDescs value = null;
            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        // Field 0 is read only when it arrives as a struct. Any other type is
                        // skipped, leaving value null.
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            value = new ExchangeArgsDescs();
                            value.read(iprot_2);
                            break;
                        }
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            // The return value is checked before the error field, so a reply carrying both returns
            // the value and drops the ControlFragment.
            if (value != null)
            {
                return value;
            }
            if (control != null)
            {
                throw control;
            }
            // Code 5 is MISSING_RESULT. It is raised when the reply ended with neither field 0 nor
            // field 1, for example when the result struct is empty.
            throw new TApplicationException(5, "getStatus failed: unknown result");
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Sends a position plus an optional config, and handles the void reply like stop.
     */
    @Override
    public void seek(AppConfig config, long position)
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("seek", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            // SeekArgs here only holds the two values. Their field headers come from SeekArgs'
            // static TField constants.
            SeekArgs seekArgs = new SeekArgs(config, position);
            TProtocol oprot_2 = oprot_;
            // The args fields are written directly after this call and end with writeFieldStop and
            // writeStructEnd below.
            ProtocolHelper.writeMessage("seek_args", 1, oprot_2);
            // A null config omits the field entirely, so the server sees it as unset. When config
            // is present, only its url is sent, as binary.
            if (seekArgs.config != null)
            {
                oprot_2.writeFieldBegin(SeekArgs.CONFIG_FIELD);
                oprot_2.writeBinary(seekArgs.config.url);
                oprot_2.writeFieldEnd();
            }
            // position is a primitive long and is always written, so a seek to 0 is sent as a real
            // position.
            oprot_2.writeFieldBegin(SeekArgs.POSITION_FIELD);
            oprot_2.writeI64(seekArgs.position);
            oprot_2.writeFieldEnd();
            // The stop marker must come before writeStructEnd, because the server uses it to find
            // where the args end.
            oprot_2.writeFieldStop();
            oprot_2.writeStructEnd();
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "seek failed: out of sequence response");
            }

            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            if (control != null)
            {
                throw control;
            }
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Registers cb with the remote player. Only transport errors, server TApplicationExceptions
     * and sequence mismatches reach the caller, since the reply body is never turned into a result
     * or a thrown error.
     */
    @Override
    public void addStatusCallback(CallbackRegistration cb)
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("addStatusCallback", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            TProtocol oprot_2 = oprot_;
            ProtocolHelper.writeMessage("addStatusCallback_args", 1, oprot_2);
            // A null cb produces an args struct that contains no fields.
            if (cb != null)
            {
                oprot_2.writeFieldBegin(StatusCallbackAddFields.callbackField);
                // cb writes its own nested struct. The callbackField header in front of it
                // declares type 12 with id 1.
                cb.write(oprot_2);
                oprot_2.writeFieldEnd();
            }
            oprot_2.writeFieldStop();
            oprot_2.writeStructEnd();
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();

            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "addStatusCallback failed: out of sequence response");
            }

            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                // Every field is skipped regardless of its id, so even a field 1 in the reply does
                // not become an exception here.
                TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Mirror of addStatusCallback that takes its cb field header from StatusCallbackRemoveFields.
     */
    @Override
    public void removeStatusCallback(CallbackRegistration cb)
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("removeStatusCallback", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            TProtocol oprot_2 = oprot_;
            ProtocolHelper.writeMessage("removeStatusCallback_args", 1, oprot_2);
            if (cb != null)
            {
                oprot_2.writeFieldBegin(StatusCallbackRemoveFields.callbackField);
                cb.write(oprot_2);
                oprot_2.writeFieldEnd();
            }
            oprot_2.writeFieldStop();
            oprot_2.writeStructEnd();
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "removeStatusCallback failed: out of sequence response");
            }

            // The reply struct is decoded by ResultUnion rather than by an inline field loop. The
            // decoded object is discarded, so the call returns normally once the read completes
            // without error.
            ResultUnion result = new ResultUnion(6);
            result.read(iprot_);
            iprot_.readMessageEnd();

        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Sends a new media source. The three string arguments are optional on the wire, while the two
     * booleans are always present.
     */
    @Override
    public void setMediaSource(String url, String mimeType, boolean autoPlay, boolean isLive, String title)
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("setMediaSource", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            SetMediaSourceArgs setMediaSourceArgs = new SetMediaSourceArgs(url, mimeType, autoPlay, isLive, title);
            TProtocol oprot_2 = oprot_;
            ProtocolHelper.writeMessage("setMediaSource_args", 1, oprot_2);
            // Each string is written only when non-null. For example, url with a null mimeType and
            // null title sends url, autoPlay and isLive only.
            if (setMediaSourceArgs.url != null)
            {
                oprot_2.writeFieldBegin(SetMediaSourceArgs.URL_FIELD);
                oprot_2.writeString(setMediaSourceArgs.url);
                oprot_2.writeFieldEnd();
            }
            if (setMediaSourceArgs.mimeType != null)
            {
                oprot_2.writeFieldBegin(SetMediaSourceArgs.MIME_TYPE_FIELD);
                oprot_2.writeString(setMediaSourceArgs.mimeType);
                oprot_2.writeFieldEnd();
            }
            // autoPlay and isLive have no null state, so both are always sent, including when they
            // are false.
            oprot_2.writeFieldBegin(SetMediaSourceArgs.AUTO_PLAY_FIELD);
            oprot_2.writeBool(setMediaSourceArgs.autoPlay);
            oprot_2.writeFieldEnd();
            oprot_2.writeFieldBegin(SetMediaSourceArgs.IS_LIVE_FIELD);
            oprot_2.writeBool(setMediaSourceArgs.isLive);
            oprot_2.writeFieldEnd();
            if (setMediaSourceArgs.title != null)
            {
                oprot_2.writeFieldBegin(SetMediaSourceArgs.TITLE_FIELD);
                oprot_2.writeString(setMediaSourceArgs.title);
                oprot_2.writeFieldEnd();
            }
            oprot_2.writeFieldStop();
            oprot_2.writeStructEnd();
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "setMediaSource failed: out of sequence response");
            }

            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();
            if (control != null)
            {
                throw control;
            }
            else
            {
                return;
            }
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }


    /**
     * Returns the position read from result field 0 as a 64-bit integer.
     */
    @Override
    public long getPosition()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("getPosition", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("getPosition_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId) {
                throw new TApplicationException(4, "getPosition failed: out of sequence response");
            }

            long value = 0;
            ControlFragment control = null;
            // This flag records whether field 0 arrived, because value alone cannot tell a real 0
            // from a missing result. A reply with position 0 returns 0, while a reply with no
            // fields throws code 5.
            boolean[] booleanArray = {false};
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        // Type 10 is I64. A field 0 of any other type is skipped, and the flag
                        // stays false.
                        if (b != 10) {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else {
                            value = iprot_2.readI64();
                            booleanArray[0] = true;
                            break;
                        }
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            // The flag is checked before control, so a reply holding both a position and a
            // ControlFragment returns the position.
            if (booleanArray[0])
            {
                return value;
            }
            if (control != null)
            {
                throw control;
            }
            throw new TApplicationException(5, "getPosition failed: unknown result");
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Returns the HttpTask struct from result field 0. It follows the same null and precedence
     * rules as getStatus, so it never returns null.
     */
    @Override
    public HttpTask getMediaInfo()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("getMediaInfo", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("getMediaInfo_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "getMediaInfo failed: out of sequence response");
            }

            HttpTask value = null;
            ControlFragment control = null;
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            // A fresh HttpTask is filled by its own read, which consumes the
                            // nested struct up to its STOP marker.
                            value = new HttpTask();
                            value.read(iprot_2);
                            break;
                        }
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            if (value != null)
            {
                return value;
            }
            if (control != null)
            {
                throw control;
            }
            // Reached only when neither a struct field 0 nor a struct field 1 was present in the
            // reply.
            throw new TApplicationException(5, "getMediaInfo failed: unknown result");
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Decodes the reply like getPosition: field 0 as an I64 is returned when present, field 1 is
     * thrown, and neither gives code 5.
     */
    @Override
    public long getDuration()
    {
        try
        {
            TMessage header;
            TProtocol iprot_ = this.inputProtocol;
            TProtocol oprot_ = this.outputProtocol;
            TMessage msg = new TMessage("getDuration", (byte) 1, ++this.seqId);
            oprot_.writeMessageBegin(msg);
            ErrorResponses.writeException("getDuration_args", 1, oprot_);
            oprot_.writeMessageEnd();
            ((TTransport) oprot_.getTransport()).flush();

            header = iprot_.readMessageBegin();
            if (header.type == 3)
            {
                TApplicationException exception = TApplicationException.readFrom(iprot_);
                iprot_.readMessageEnd();
                throw exception;
            }
            if (header.seqid != this.seqId)
            {
                throw new TApplicationException(4, "getDuration failed: out of sequence response");
            }

            long value = 0;
            ControlFragment control = null;
            // This flag separates a reported duration of 0 from a reply that lacks field 0.
            boolean[] booleanArray = {false};
            TProtocol iprot_2 = iprot_;
            iprot_2.readStructBegin();
            while (true)
            {
                TField fieldHeader = iprot_2.readFieldBegin();
                byte b = fieldHeader.type;
                if (b == 0)
                {
                    break;
                }
                switch (fieldHeader.id)
                {
                    case 0:
                        if (b != 10)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            value = iprot_2.readI64();
                            booleanArray[0] = true;
                            break;
                        }
                    case 1:
                        if (b != 12)
                        {
                            TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                            break;
                        }
                        else
                        {
                            control = new ControlFragment();
                            control.read(iprot_2);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot_2, b, Integer.MAX_VALUE);
                        break;
                }
                iprot_2.readFieldEnd();
            }
            iprot_2.readStructEnd();
            iprot_.readMessageEnd();

            if (booleanArray[0])
            {
                return value;
            }
            if (control != null)
            {
                throw control;
            }
            throw new TApplicationException(5, "getDuration failed: unknown result");
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    /**
     * Passes one protocol as both input and output, so requests and replies share a single stream.
     */
    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged whether
        // it is checked or not. At each call site T is inferred as RuntimeException, and the
        // RuntimeException return type lets callers write throw rethrow(th) so the compiler treats
        // the path as ending.
        throw (T) th;
    }

    /**
     * Lets generic Thrift code create clients of this service without naming the class. Each call
     * returns a new client whose seqId starts at 0.
     */
    public static class MediaPlayerClientFactory implements TServiceClientFactory
    {
        @Override
        public TServiceClient getClient(TProtocol _iprot_) {
            return new MediaPlayerClient(_iprot_, _iprot_);
        }

        /**
         * Requests are written to oprot and replies are read from iprot.
         */
        @Override
        public TServiceClient getClient(TProtocol iprot, TProtocol oprot) {
            return new MediaPlayerClient(iprot, oprot);
        }
    }
}
