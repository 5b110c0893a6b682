/*
 * Holds a device, one service description and a list of channel names, and reads and writes them
 * as a Thrift struct named ServiceEndpoint. write emits each of the three fields only when it is
 * non-null. read fills whichever fields arrive and hands the device and the description to their
 * own read methods. ServiceListener.Client writes a list of these as the services argument of
 * onServicesUpdated.
 */
package app.discovery;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

import java.util.ArrayList;
import java.util.List;

/** Thrift struct "ServiceEndpoint": a device, one of its services and the channels it is reached on. */
public class ServiceEntry {
    public static final TField DEVICE_FIELD = new TField("device", (byte) 12, (short) 1);
    public static final TField DESCRIPTION_FIELD = new TField("serviceDescription", (byte) 12, (short) 2);
    public static final TField CHANNELS_FIELD = new TField("channels", (byte) 15, (short) 3);

    public Device device;
    public ServiceDescription description;
    public List<String> channels;

    public ServiceEntry() {
    }

    /**
     * The references are kept as given, and the channels list is not copied.
     */
    public ServiceEntry(Device device, ServiceDescription description, List<String> channels) {
        this.device = device;
        this.description = description;
        this.channels = channels;
    }

    public void write(TProtocol out) throws TException {
        out.writeStructBegin(new TStruct("ServiceEndpoint"));
        if (device != null) {
            out.writeFieldBegin(DEVICE_FIELD);
            device.write(out);
            out.writeFieldEnd();
        }
        if (description != null) {
            out.writeFieldBegin(DESCRIPTION_FIELD);
            description.write(out);
            out.writeFieldEnd();
        }
        if (channels != null) {
            out.writeFieldBegin(CHANNELS_FIELD);
            // The element type 11 (string) and the count come first, and exactly that many strings
            // must follow.
            out.writeListBegin(new TList((byte) 11, channels.size()));
            for (String channel : channels) {
                out.writeString(channel);
            }
            out.writeListEnd();
            out.writeFieldEnd();
        }
        out.writeFieldStop();
        out.writeStructEnd();
    }

    public void read(TProtocol in) throws TException {
        in.readStructBegin();
        while (true) {
            TField field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            // The nested structs (type 12) are read into fresh objects, replacing any earlier
            // device or description.
            if (field.id == 1 && field.type == 12) {
                device = new Device();
                device.read(in);
            } else if (field.id == 2 && field.type == 12) {
                description = new ServiceDescription();
                description.read(in);
            } else if (field.id == 3 && field.type == 15) {
                TList list = in.readListBegin();
                // The list is sized from the declared count, and each element is read as a string.
                channels = new ArrayList<String>(list.size);
                for (int i = 0; i < list.size; i++) {
                    channels.add(in.readString());
                }
                in.readListEnd();
            } else {
                // Fields with an unknown id or an unexpected type are consumed and dropped.
                TProtocolUtil.skip(in, field.type);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }

    @Override
    public String toString() {
        // Only the device's uuid is shown, or null when there is no device, followed by the
        // description's own toString.
        return "ServiceEntry(" + (device == null ? null : device.uuid) + ", " + description + ", " + channels + ")";
    }
}
