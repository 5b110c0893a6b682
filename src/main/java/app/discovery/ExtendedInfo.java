/*
 * Carries optional descriptive details about a device as a Thrift struct, the one Device reads and
 * writes as its field 4. read decodes fields 1 to 7 by id, write encodes the non-null ones with
 * the static descriptors, and equalsOther, hashCode and toString treat null as absent. The six
 * text fields are plain strings. capabilities is a nested struct handled through its own read,
 * write, equalsOther and copy constructor. The options field is never touched by read, write,
 * equality, hashing or toString.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.protocol.TProtocol;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolUtil;

public class ExtendedInfo implements Serializable {
    /** This device's hardware class
     */
    public String deviceClassMajor;
    /** This device's hardware subclass
     */
    public String deviceClassMinor;
    /** Manufacturer of the device
     */
    public String manufacturer;
    /** Model name of the device
     */
    public String model;
    public String OSMajor;
    public String OSMinor;
    /**
     * Optional nested struct with id 7. Null means absent, and the field is then omitted on write.
     */
    public Capabilities capabilities;
    // Local-only options (AndroidPlatform sets mode 1); not a wire field.
    public discovery.DeviceOptions options;

    /**
     * Sets the six string fields directly, nulls included. capabilities and options stay null, so
     * write omits field 7 until capabilities is assigned.
     */
    public ExtendedInfo(java.lang.String deviceClassMajor, java.lang.String deviceClassMinor, java.lang.String manufacturer, java.lang.String model, java.lang.String OSMajor, java.lang.String OSMinor) {
        this.deviceClassMajor = deviceClassMajor;
        this.deviceClassMinor = deviceClassMinor;
        this.manufacturer = manufacturer;
        this.model = model;
        this.OSMajor = OSMajor;
        this.OSMinor = OSMinor;
    }

    /**
     * Reads field headers until the STOP marker, storing fields 1 to 7 when their Thrift type
     * matches and skipping any other id or type. Nothing is cleared first, so fields absent from
     * the stream keep their current values.
     */
    public void read(TProtocol __protocol) throws TException {
        TField __field;
        __protocol.readStructBegin();
        while (true) {
            __field = __protocol.readFieldBegin();
            // Type 0 is the Thrift STOP marker.
            if (__field.type == 0) {
                break;
            }
            switch (__field.id) {
            case 1: // DEVICECLASSMAJOR
                // Type 11 is the Thrift string type, checked the same way for all six text fields.
                if (__field.type == 11) {
                    this.deviceClassMajor = __protocol.readString();
                } else {
                    // Integer.MAX_VALUE sets no depth limit on the discarded value.
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 2: // DEVICECLASSMINOR
                if (__field.type == 11) {
                    this.deviceClassMinor = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 3: // MANUFACTURER
                if (__field.type == 11) {
                    this.manufacturer = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 4: // MODEL
                if (__field.type == 11) {
                    this.model = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 5: // OSMAJOR
                if (__field.type == 11) {
                    this.OSMajor = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 6: // OSMINOR
                if (__field.type == 11) {
                    this.OSMinor = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 7: // CAPABILITIES
                // Type 12 is a Thrift struct. A new Capabilities replaces any earlier one before
                // reading its own fields.
                if (__field.type == 12) {
                    this.capabilities = new Capabilities();
                    this.capabilities.read(__protocol);
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            default:
                // Any id other than 1 to 7 is discarded regardless of type.
                TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                break;
            }
            // Paired with readFieldBegin for every field, skipped ones included.
            __protocol.readFieldEnd();
        }
        __protocol.readStructEnd();
    }

    /**
     * Returns false at the first mismatch. Each field matches when both sides are null, or when
     * both are non-null and equal. A value on one side only is a mismatch, so a null model and an
     * empty-string model differ. options is not compared.
     */
    public boolean equalsOther(ExtendedInfo other) {
        if (other == null) {
            return false;
        }
        boolean this_present_deviceClassMajor = deviceClassMajor != null;
        boolean other_present_deviceClassMajor = other.deviceClassMajor != null;
        if ((this_present_deviceClassMajor || other_present_deviceClassMajor)) {
            if (!(this_present_deviceClassMajor && other_present_deviceClassMajor)) {
                return false;
            }
            if (!deviceClassMajor.equals(other.deviceClassMajor)) {
                return false;
            }
        }
        boolean this_present_deviceClassMinor = deviceClassMinor != null;
        boolean other_present_deviceClassMinor = other.deviceClassMinor != null;
        if ((this_present_deviceClassMinor || other_present_deviceClassMinor)) {
            if (!(this_present_deviceClassMinor && other_present_deviceClassMinor)) {
                return false;
            }
            if (!deviceClassMinor.equals(other.deviceClassMinor)) {
                return false;
            }
        }
        boolean this_present_manufacturer = manufacturer != null;
        boolean other_present_manufacturer = other.manufacturer != null;
        if ((this_present_manufacturer || other_present_manufacturer)) {
            if (!(this_present_manufacturer && other_present_manufacturer)) {
                return false;
            }
            if (!manufacturer.equals(other.manufacturer)) {
                return false;
            }
        }
        boolean this_present_model = model != null;
        boolean other_present_model = other.model != null;
        if ((this_present_model || other_present_model)) {
            if (!(this_present_model && other_present_model)) {
                return false;
            }
            if (!model.equals(other.model)) {
                return false;
            }
        }
        boolean this_present_OSMajor = OSMajor != null;
        boolean other_present_OSMajor = other.OSMajor != null;
        if ((this_present_OSMajor || other_present_OSMajor)) {
            if (!(this_present_OSMajor && other_present_OSMajor)) {
                return false;
            }
            if (!OSMajor.equals(other.OSMajor)) {
                return false;
            }
        }
        boolean this_present_OSMinor = OSMinor != null;
        boolean other_present_OSMinor = other.OSMinor != null;
        if ((this_present_OSMinor || other_present_OSMinor)) {
            if (!(this_present_OSMinor && other_present_OSMinor)) {
                return false;
            }
            if (!OSMinor.equals(other.OSMinor)) {
                return false;
            }
        }
        boolean this_present_capabilities = capabilities != null;
        boolean other_present_capabilities = other.capabilities != null;
        if ((this_present_capabilities || other_present_capabilities)) {
            if (!(this_present_capabilities && other_present_capabilities)) {
                return false;
            }
            // The nested comparison uses Capabilities.equalsOther rather than equals.
            if (!capabilities.equalsOther(other.capabilities)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_deviceClassMajor = deviceClassMajor != null;
        builder.append(present_deviceClassMajor);
        if (present_deviceClassMajor) {
            builder.append(deviceClassMajor);
        }
        boolean present_deviceClassMinor = deviceClassMinor != null;
        builder.append(present_deviceClassMinor);
        if (present_deviceClassMinor) {
            builder.append(deviceClassMinor);
        }
        boolean present_manufacturer = manufacturer != null;
        builder.append(present_manufacturer);
        if (present_manufacturer) {
            builder.append(manufacturer);
        }
        boolean present_model = model != null;
        builder.append(present_model);
        if (present_model) {
            builder.append(model);
        }
        boolean present_OSMajor = OSMajor != null;
        builder.append(present_OSMajor);
        if (present_OSMajor) {
            builder.append(OSMajor);
        }
        boolean present_OSMinor = OSMinor != null;
        builder.append(present_OSMinor);
        if (present_OSMinor) {
            builder.append(OSMinor);
        }
        boolean present_capabilities = capabilities != null;
        builder.append(present_capabilities);
        if (present_capabilities) {
            builder.append(capabilities);
        }
        return builder.toHashCode();
    }

    /**
     * Emits the non-null fields in id order 1 to 7. It always ends with the STOP marker and struct
     * end, so an instance with every field null still writes a terminated field list.
     */
    public void write(TProtocol __protocol) throws TException {
        ProtocolHelper.writeMessage("ExtendedInfo", 1, __protocol);
        if (this.deviceClassMajor != null) {
            __protocol.writeFieldBegin(deviceClassMajorField);
            __protocol.writeString(this.deviceClassMajor);
            __protocol.writeFieldEnd();
        }
        if (this.deviceClassMinor != null) {
            __protocol.writeFieldBegin(deviceClassMinorField);
            __protocol.writeString(this.deviceClassMinor);
            __protocol.writeFieldEnd();
        }
        if (this.manufacturer != null) {
            __protocol.writeFieldBegin(manufacturerField);
            __protocol.writeString(this.manufacturer);
            __protocol.writeFieldEnd();
        }
        if (this.model != null) {
            __protocol.writeFieldBegin(modelField);
            __protocol.writeString(this.model);
            __protocol.writeFieldEnd();
        }
        if (this.OSMajor != null) {
            __protocol.writeFieldBegin(osMajorField);
            __protocol.writeString(this.OSMajor);
            __protocol.writeFieldEnd();
        }
        if (this.OSMinor != null) {
            __protocol.writeFieldBegin(osMinorField);
            __protocol.writeString(this.OSMinor);
            __protocol.writeFieldEnd();
        }
        if (this.capabilities != null) {
            // The nested struct is written by Capabilities.write between this field's begin and
            // end calls.
            if (this.capabilities != null) {
                __protocol.writeFieldBegin(capabilitiesField);
                this.capabilities.write(__protocol);
                __protocol.writeFieldEnd();
            }
        }
        __protocol.writeFieldStop();
        __protocol.writeStructEnd();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof ExtendedInfo) {
            return equalsOther((ExtendedInfo) other);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuffer __sb = new StringBuffer("ExtendedInfo(");
        boolean __first = true;
        __sb.append("deviceClassMajor:");
        if (this.deviceClassMajor == null) {
            __sb.append("null");
        } else {
            __sb.append(this.deviceClassMajor);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("deviceClassMinor:");
        if (this.deviceClassMinor == null) {
            __sb.append("null");
        } else {
            __sb.append(this.deviceClassMinor);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("manufacturer:");
        if (this.manufacturer == null) {
            __sb.append("null");
        } else {
            __sb.append(this.manufacturer);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("model:");
        if (this.model == null) {
            __sb.append("null");
        } else {
            __sb.append(this.model);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("OSMajor:");
        if (this.OSMajor == null) {
            __sb.append("null");
        } else {
            __sb.append(this.OSMajor);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("OSMinor:");
        if (this.OSMinor == null) {
            __sb.append("null");
        } else {
            __sb.append(this.OSMinor);
        }
        __first = false;
        if (this.capabilities != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("capabilities:");
            if (this.capabilities == null) {
                __sb.append("null");
            } else {
                __sb.append(this.capabilities);
            }
            __first = false;
        }
        __sb.append(")");
        return __sb.toString();
    }

    public ExtendedInfo() {
    }

    /**
     * Shares the strings, which are immutable, and gives capabilities its own copy through the
     * Capabilities copy constructor. fromIface must not be null.
     */
    public ExtendedInfo(ExtendedInfo fromIface) {
        if (fromIface.deviceClassMajor != null) {
            this.deviceClassMajor = fromIface.deviceClassMajor;
        }
        if (fromIface.deviceClassMinor != null) {
            this.deviceClassMinor = fromIface.deviceClassMinor;
        }
        if (fromIface.manufacturer != null) {
            this.manufacturer = fromIface.manufacturer;
        }
        if (fromIface.model != null) {
            this.model = fromIface.model;
        }
        if (fromIface.OSMajor != null) {
            this.OSMajor = fromIface.OSMajor;
        }
        if (fromIface.OSMinor != null) {
            this.OSMinor = fromIface.OSMinor;
        }
        if (fromIface.capabilities != null) {
            this.capabilities = new Capabilities(fromIface.capabilities);
        }
    }

    /** This device's hardware class
     */
    public final static TField deviceClassMajorField = new TField("deviceClassMajor", (byte) 11, (short) 1);
    /** This device's hardware subclass
     */
    public final static TField deviceClassMinorField = new TField("deviceClassMinor", (byte) 11, (short) 2);
    /** Manufacturer of the device
     */
    public final static TField manufacturerField = new TField("manufacturer", (byte) 11, (short) 3);
    /** Model name of the device
     */
    public final static TField modelField = new TField("model", (byte) 11, (short) 4);
    /**
     * The wire name is OSMajor with id 5, matching the field's spelling rather than this
     * constant's.
     */
    public final static TField osMajorField = new TField("OSMajor", (byte) 11, (short) 5);
    public final static TField osMinorField = new TField("OSMinor", (byte) 11, (short) 6);
    /**
     * Type 12 with id 7. read's case 7 checks the same type code, so the two must change together.
     */
    public final static TField capabilitiesField = new TField("capabilities", (byte) 12, (short) 7);
}
