// Stand-in for a media-player device's player (runs and tests only): answers the media-player service that
// app.remote.MediaPlayerClient calls, over a simple in-memory player (a loaded URL, a state, a position within a
// duration the test gives), and tells each subscribed status callback of every change by the one-way call
// "onStatusChanged" over the callback's device route, as a remote device would.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TSocket;

import app.discovery.CallbackRegistration;
import app.discovery.Device;
import app.discovery.Route;
import app.remote.AppConfig;
import app.remote.ControlFragment;
import app.remote.ExchangeArgsDescs;
import app.remote.HttpTask;
import app.remote.SeekArgs;
import app.remote.SetMediaSourceArgs;
import remote.ErrorCode;
import remote.PlayerState;
import transport.WhisperLinkTransport;

/**
 * Answers each Thrift call to the player service under one lock: process reads the call name,
 * decodes its arguments, updates or reads back the url, state and position fields, and writes a
 * reply holding a success value, a ControlFragment refusal, or neither. Every change of state goes
 * through changed, which sends onStatusChanged one-way to the inet route of each registered
 * callback and drops any callback it cannot reach.
 */
public final class InMemoryPlayer implements TProcessor {
    public final Device device;
    /** Length of whatever is loaded (ms). */
    public long duration = 600000;
    public volatile String url;
    public String mimeType;
    public String title;
    public volatile PlayerState state = PlayerState.NO_SOURCE;
    /**
     * Unlike a real player, this position never advances while the state is PLAYING; it changes
     * only through setMediaSource and stop (both reset it to 0) and through seek.
     */
    public volatile long position;
    public final List<CallbackRegistration> callbacks = new CopyOnWriteArrayList<>();

    public InMemoryPlayer(Device device) {
        this.device = device;
    }

    @Override
    public synchronized boolean process(TProtocol in, TProtocol out) throws TException {
        TMessage call = in.readMessageBegin();
        Object result = null;
        ControlFragment refusal = null;
        try {
            switch (call.name) {
                case "setMediaSource":
                    SetMediaSourceArgs source = new SetMediaSourceArgs(null, null, false, false, null);
                    source.read(in);
                    url = source.url;
                    mimeType = source.mimeType;
                    title = source.title;
                    position = 0;
                    changed(source.autoPlay ? PlayerState.PLAYING : PlayerState.READY_TO_PLAY);
                    break;
                case "seek":
                    SeekArgs seek = new SeekArgs(null, 0);
                    seek.read(in);
                    long to = seek.config == AppConfig.ABSOLUTE ? seek.position : position + seek.position;
                    if (to < 0 || to > duration) {
                        throw new ControlFragment(ErrorCode.INVALID_ARGUMENT, "position out of the media: " + to);
                    }
                    position = to;
                    changed(state);
                    break;
                case "addStatusCallback":
                case "removeStatusCallback":
                    CallbackRegistration cb = readCallback(in);
                    if (call.name.startsWith("add")) {
                        callbacks.add(cb);
                    } else {
                        callbacks.removeIf(known -> known.callbackService.serviceId.equals(cb.callbackService.serviceId));
                    }
                    break;
                default:
                    TProtocolUtil.skip(in, (byte) 12);
                    if (call.name.startsWith("get")) {
                        result = get(call.name);
                    } else {
                        control(call.name);
                    }
            }
        } catch (ControlFragment e) {
            refusal = e;
        }
        in.readMessageEnd();
        out.writeMessageBegin(new TMessage(call.name, (byte) 2, call.seqid));
        out.writeStructBegin(new TStruct(call.name + "_result"));
        if (result instanceof Long) {
            out.writeFieldBegin(new TField("success", (byte) 10, (short) 0));
            out.writeI64((Long) result);
            out.writeFieldEnd();
        } else if (result != null) {
            out.writeFieldBegin(new TField("success", (byte) 12, (short) 0));
            if (result instanceof HttpTask) {
                ((HttpTask) result).write(out);
            } else {
                ((ExchangeArgsDescs) result).write(out);
            }
            out.writeFieldEnd();
        }
        if (refusal != null) {
            out.writeFieldBegin(new TField("e", (byte) 12, (short) 1));
            refusal.write(out);
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
        return true;
    }

    private Object get(String name) throws ControlFragment {
        switch (name) {
            case "getMediaInfo":
                loaded();
                HttpTask info = new HttpTask();
                info.url = url;
                info.mediaType = mimeType;
                info.title = title;
                return info;
            case "getStatus":
                return status();
            case "getPosition":
                return position;
            default:
                loaded();
                return duration;
        }
    }

    private void control(String name) throws ControlFragment {
        loaded();
        if (name.equals("play")) {
            changed(PlayerState.PLAYING);
        } else if (name.equals("pause")) {
            changed(PlayerState.PAUSED);
        } else {
            url = null;
            position = 0;
            changed(PlayerState.NO_SOURCE);
        }
    }

    private void loaded() throws ControlFragment {
        if (url == null) {
            throw new ControlFragment(ErrorCode.INVALID_STATE, "no media loaded");
        }
    }

    private ExchangeArgsDescs status() {
        ExchangeArgsDescs status = new ExchangeArgsDescs();
        status.state = state;
        return status;
    }

    private static CallbackRegistration readCallback(TProtocol in) throws TException {
        CallbackRegistration cb = new CallbackRegistration();
        in.readStructBegin();
        for (TField field = in.readFieldBegin(); field.type != 0; field = in.readFieldBegin()) {
            if (field.id == 1 && field.type == 12) {
                cb.read(in);
            } else {
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        return cb;
    }

    /** The new state, told to every subscribed callback (a callback that can't be reached is dropped). */
    private void changed(PlayerState newState) {
        state = newState;
        for (CallbackRegistration cb : callbacks) {
            try {
                Route route = cb.device.routes.get("inet");
                WhisperLinkTransport connection = new WhisperLinkTransport(new TSocket(route.ipv4, route.unsecurePort), null,
                        cb.callbackService, device, cb.device, true, null, null, "inet", "binary", false, null, 0, null, null, null);
                connection.open();
                TProtocol out = connection.getProtocol();
                out.writeMessageBegin(new TMessage("onStatusChanged", (byte) 4, 0));
                out.writeStructBegin(new TStruct("onStatusChanged_args"));
                out.writeFieldBegin(new TField("deviceUuid", (byte) 11, (short) 1));
                out.writeString(device.uuid);
                out.writeFieldEnd();
                out.writeFieldBegin(new TField("status", (byte) 12, (short) 2));
                status().write(out);
                out.writeFieldEnd();
                out.writeFieldBegin(new TField("position", (byte) 10, (short) 3));
                out.writeI64(position);
                out.writeFieldEnd();
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
                connection.flush();
                connection.readResponse();
                connection.close();
            } catch (Exception e) {
                callbacks.remove(cb);
            }
        }
    }
}
