/*
 * Holds connection details: a source and a destination Device, a services hash and a version. It
 * converts them to and from Thrift form under the struct name ConnectionInfo. read fills fields by
 * id until the stop marker and write emits the non-null fields followed by the version. equals and
 * hashCode treat a null field as its own state and walk the fields in the same order.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocol;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Connection details between a source and a destination device, serialized as ConnectionInfo.
*/
public class DeviceInfo implements Serializable
{
    public Device destination;

    public Device source;

    public String sourceServicesHash;

    public int connectionInfoVersion;

    /** Indicates whether connectionInfoVersion has been set.
     */
    public boolean[] isSetFlags = new boolean[1];

    /**
     * The type bytes are Thrift type codes: 12 is a struct, 11 a string and 8 a 32-bit integer.
     * The shorts are the field ids that read's switch matches.
     */
    public static final TField destinationField = new TField("destination", (byte) 12, (short)1);
    public static final TField sourceField = new TField("source", (byte) 12, (short)2);
    public static final TField sourceServicesHashField = new TField("sourceServicesHash", (byte) 11, (short)3);
    public static final TField connectionInfoVersionField = new TField("connectionInfoVersion", (byte) 8, (short)4);
    /**
     * read never clears anything, so fields absent from the input keep whatever value this object
     * already held. isSetFlags[0] is only ever set to true, and only when a version is actually
     * read.
     */
    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField fieldHeader = protocol.readFieldBegin();
            // Type 0 is the Thrift stop marker that ends the struct.
            if (fieldHeader.type == 0) {
                break;
            }
            switch (fieldHeader.id) {
                case 1:
                    if (fieldHeader.type != 12) {
                        // A known id with an unexpected type is skipped rather than failing, so
                        // the field keeps its previous value. Integer.MAX_VALUE puts no practical
                        // limit on how deep the skip may nest.
                        TProtocolUtil.skip(protocol, fieldHeader.type, Integer.MAX_VALUE);
                        break;
                    } else {
                        this.destination = new Device();
                        this.destination.read(protocol);
                        break;
                    }
                case 2:
                    if (fieldHeader.type != 12) {
                        TProtocolUtil.skip(protocol, fieldHeader.type, Integer.MAX_VALUE);
                        break;
                    } else {
                        this.source = new Device();
                        this.source.read(protocol);
                        break;
                    }
                case 3:
                    if (fieldHeader.type != 11) {
                        TProtocolUtil.skip(protocol, fieldHeader.type, Integer.MAX_VALUE);
                        break;
                    } else {
                        this.sourceServicesHash = protocol.readString();
                        break;
                    }
                case 4:
                    if (fieldHeader.type != 8) {
                        TProtocolUtil.skip(protocol, fieldHeader.type, Integer.MAX_VALUE);
                        break;
                    } else {
                        this.connectionInfoVersion = protocol.readI32();
                        this.isSetFlags[0] = true;
                        break;
                    }
                // Ids other than 1 to 4 are skipped whole, so extra fields in the input do not
                // break reading.
                default:
                    TProtocolUtil.skip(protocol, fieldHeader.type, Integer.MAX_VALUE);
                    break;
            }
            // Every field, whether read or skipped, is closed here before the next header is read.
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
    }

    public void write(TProtocol protocol) throws TException {
        // Opens the struct with the name ConnectionInfo before any field is written.
        ProtocolHelper.writeMessage("ConnectionInfo", 1, protocol);
        if (this.destination != null) {
            protocol.writeFieldBegin(destinationField);
            this.destination.write(protocol);
            protocol.writeFieldEnd();
        }
        if (this.source != null) {
            protocol.writeFieldBegin(sourceField);
            this.source.write(protocol);
            protocol.writeFieldEnd();
        }
        if (this.sourceServicesHash != null) {
            protocol.writeFieldBegin(sourceServicesHashField);
            protocol.writeString(this.sourceServicesHash);
            protocol.writeFieldEnd();
        }
        // The version has no null state, so it is written unconditionally, even when isSetFlags[0]
        // is false. An unset version goes out as 0.
        protocol.writeFieldBegin(connectionInfoVersionField);
        protocol.writeI32(this.connectionInfoVersion);
        protocol.writeFieldEnd();
        // The stop field is the type-0 header that read looks for to end its loop.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    /**
     * A missing field prints as "null". For example, a value with only version 2 gives
     * ConnectionInfo(destination:null, source:null, sourceServicesHash:null,
     * connectionInfoVersion:2).
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("ConnectionInfo");
        ret.append("(");
        ret.append("destination:");
        if (this.destination == null) {
            ret.append("null");
        } else {
            ret.append(this.destination);
        }
        ret.append(", ");
        ret.append("source:");
        if (this.source == null) {
            ret.append("null");
        } else {
            ret.append(this.source);
        }
        ret.append(", ");
        ret.append("sourceServicesHash:");
        if (this.sourceServicesHash == null) {
            ret.append("null");
        } else {
            ret.append(this.sourceServicesHash);
        }
        ret.append(", ");
        ret.append("connectionInfoVersion:");
        ret.append(this.connectionInfoVersion);
        ret.append(")");
        return ret.toString();
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        // Any object that is not a DeviceInfo, including a null argument, is unequal.
        if (object instanceof DeviceInfo) {
            return equalsOther((DeviceInfo) object);
        }
        return false;
    }

    /**
     * A field matches when both sides are null, or when both are non-null and equal. For example,
     * a null destination against a non-null one returns false before the other fields are checked.
     */
    private boolean equalsOther(DeviceInfo convover) {
        boolean present_destination = this.destination != null;
        boolean present_destination2 = convover.destination != null;
        if (present_destination || present_destination2) {
            if (!present_destination || !present_destination2 || !this.destination.equalsOther(convover.destination)) {
                return false;
            }
        }
        boolean present_source = this.source != null;
        boolean present_source2 = convover.source != null;
        if (present_source || present_source2) {
            if (!present_source || !present_source2 || !this.source.equalsOther(convover.source)) {
                return false;
            }
        }
        boolean present_sourceServicesHash = this.sourceServicesHash != null;
        boolean present_sourceServicesHash2 = convover.sourceServicesHash != null;
        if ((present_sourceServicesHash || present_sourceServicesHash2) && (!present_sourceServicesHash || !present_sourceServicesHash2 || !this.sourceServicesHash.equals(convover.sourceServicesHash))) {
            return false;
        }
        // The version is compared on every call, regardless of isSetFlags.
        boolean present_connectionInfoVersion = true;
        boolean present_connectionInfoVersion2 = true;
        if (!present_connectionInfoVersion || !present_connectionInfoVersion2 || this.connectionInfoVersion != convover.connectionInfoVersion) {
            return false;
        }
        return true;
    }

    /**
     * A presence flag is appended before each nullable value, in the same field order as
     * equalsOther. A null field therefore hashes differently from a present one, and the version
     * is always mixed in.
     */
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean ret = this.destination != null;
        builder.append(ret);
        if(ret)
            builder.append(this.destination);
        ret = this.source != null;
        builder.append(ret);
        if(ret)
            builder.append(this.source);
        ret = this.sourceServicesHash != null;
        builder.append(ret);
        if(ret)
            builder.append(this.sourceServicesHash);
        ret = true;
        builder.append(ret);
        if(ret)
            builder.append(this.connectionInfoVersion);
        return builder.toHashCode();
    }
}
