/*
 * Pairs a Device with a list of discovery ServiceDescriptions and converts the pair to and from
 * Thrift form under the struct name DeviceServices. read fills fields by id until the stop marker,
 * and write emits only the non-null fields. equals and hashCode treat null as a separate state for
 * each of the two fields.
 */
package app.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocol;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * A device together with the services it exposes.
 */
public class DeviceServices implements Serializable {
    /**
     * 12 is the Thrift struct type and 15 the list type. Ids 1 and 2 are the values read's switch
     * expects.
     */
    public static final TField deviceField = new TField("device", (byte) 12, (short)1);
    public static final TField servicesField = new TField("services", (byte) 15, (short)2);

    public Device device;
    public List<ServiceDescription> services;

    /**
     * Both fields start null, which write treats as absent and omits.
     */
    public DeviceServices() {
        this.device = null;
        this.services = null;
    }

    public DeviceServices(
            Device device,
            List<ServiceDescription> services) {
        this();
        this.device = device;
        this.services = services;
    }

    /**
     * Fields missing from the input keep their prior values. A services field that is present
     * always replaces the old list with a new one.
     */
    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while(true) {
            TField field = protocol.readFieldBegin();
            // Type 0 is the stop marker that ends the struct.
            if(field.type == 0)
                break;
            switch(field.id) {
                case 1:
                    if(field.type == 12) {
                        this.device = new Device();
                        this.device.read(protocol);
                    } else {
                        TProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 2:
                    if(field.type == 15) {
                        {
                            // The list header carries the element count, and each element is read
                            // as a nested struct. A list of size 0 yields an empty, non-null list,
                            // which equals treats as different from an absent one.
                            TList listHeader = protocol.readListBegin();
                            this.services = new ArrayList<ServiceDescription>();
                            for(int i = 0; i < listHeader.size; ++i)
                            {
                                ServiceDescription element = null;
                                element = new ServiceDescription();
                                element.read(protocol);
                                this.services.add(element);
                            }
                            protocol.readListEnd();
                        }
                    } else {
                        // A known id with the wrong type is skipped whole, so the field keeps its
                        // earlier value.
                        TProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    }
                    break;
                // Unknown ids are skipped, so extra fields in the input do not break reading.
                default:
                    TProtocolUtil.skip(protocol, field.type, Integer.MAX_VALUE);
                    break;
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
    }

    public void write(TProtocol protocol) throws TException {
        ProtocolHelper.writeMessage("DeviceServices", 1, protocol);
        if(this.device != null) {
            protocol.writeFieldBegin(deviceField);
            this.device.write(protocol);
            protocol.writeFieldEnd();
        }
        if(this.services != null) {
            protocol.writeFieldBegin(servicesField);
            // The list header declares element type 12 (struct) and the current size. Every
            // element must be non-null, because each one is asked to write itself.
            protocol.writeListBegin(new TList((byte) 12, this.services.size()));
            for(ServiceDescription element : this.services)
            {
                element.write(protocol);
            }
            protocol.writeListEnd();
            protocol.writeFieldEnd();
        }
        // The stop field is what read's loop waits for to finish the struct.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("DeviceServices");
        sb.append("(");
        sb.append("device:");
        if(this.device == null) {
            sb.append("null");
        } else {
            sb.append(this.device);
        }
        sb.append(", ");
        sb.append("services:");
        if(this.services == null) {
            sb.append("null");
        } else {
            sb.append(this.services);
        }
        sb.append(")");
        return sb.toString();
    }

    public boolean equals(Object other) {
        if(other == null)
            return false;
        // Only DeviceServices instances, including subclasses, can compare equal.
        if(other instanceof DeviceServices)
            return this.equalsOther((DeviceServices)other);
        else
            return false;
    }

    private boolean equalsOther(DeviceServices other) {
        boolean this_present_device = this.device != null;
        boolean other_present_device = other.device != null;
        // Both null counts as a match, but one null and one present does not.
        if(this_present_device || other_present_device) {
            if(!(this_present_device && other_present_device))
                return false;
            if(!this.device.equalsOther(other.device))
                return false;
        }
        boolean this_present_services = this.services != null;
        boolean other_present_services = other.services != null;
        if(this_present_services || other_present_services) {
            if(!(this_present_services && other_present_services))
                return false;
            // Lists compare with List.equals, so both order and each element's equals decide the
            // result. For example, [a, b] and [b, a] differ.
            if(!this.services.equals(other.services))
                return false;
        }
        return true;
    }

    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // A presence flag is appended before each value, so a null field hashes differently from a
        // present one.
        builder.append(this.device != null);
        if(this.device != null)
            builder.append(this.device);
        builder.append(this.services != null);
        if(this.services != null)
            builder.append(this.services);
        return builder.toHashCode();
    }
}
