/*
 * Models one discovered device as a Thrift struct. read decodes fields from a TProtocol by numeric
 * id, write encodes the present ones back with the static TField descriptors, and equals, hashCode
 * and toString all treat a null reference as an absent field. Nested ExtendedInfo and Route values
 * are decoded and encoded through their own read and write, and the copy constructor deep-copies
 * them. Int fields cannot be null, so setFlags records whether deviceType and extProtocolVersion
 * were set. read and the two setters raise these flags, but write, equality, hashing and toString
 * consult only the extProtocolVersion flag.
 */
package app.discovery;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.apache.thrift.protocol.TProtocol;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocolUtil;

public class Device implements Serializable {
    /** Friendly name of the device
     */
    public String friendlyName;
    /** Uniquely identifiable value
     */
    public String uuid;
    /**
     * Always written, compared and hashed, even when never set, in which case it goes out as 0.
     * Its presence flag at setFlags[0] is raised by read and setDeviceType, but nothing in this
     * class checks it.
     */
    public int deviceType;
    /** Optional: More device information
     */
    public ExtendedInfo exInfo;
    /**
     * Routes keyed by string. A null map means the field is absent, which is not the same as an
     * empty map: an empty map is still written as a header with size 0, and it fails equality
     * against null.
     */
    public Map<String,Route> routes;
    public String accountHint;
    public String familyHint;
    public String cdsId;
    /**
     * Written, compared, hashed and printed only when setFlags[1] is true. Assigning this field
     * directly, without setExtProtocolVersion, leaves it out of the encoded struct.
     */
    public int extProtocolVersion;
    /** Local-device fingerprint the registrar compares between announcements; not sent on the wire. */
    public String fingerprint;
    /** Set markers for the primitive fields: [0] deviceType, [1] extProtocolVersion
     */
    public boolean[] setFlags = new boolean[2];

    /**
     * Reads field headers until the STOP marker and dispatches on the field id. An unknown id, or
     * a known id that arrives with an unexpected Thrift type, is skipped so the rest of the struct
     * still decodes. Nothing is reset before the loop, so fields missing from the stream keep
     * whatever value the object already had.
     */
    public void read(TProtocol __protocol) throws TException {
        TField __field;
        __protocol.readStructBegin();
        while (true) {
            __field = __protocol.readFieldBegin();
            // Type 0 is the Thrift STOP marker that ends the struct's field list.
            if (__field.type == 0) {
                break;
            }
            switch (__field.id) {
            case 1: // FRIENDLYNAME
                // Type 11 is the Thrift string type; the string fields with ids 1, 2, 6, 7 and 8
                // all use this same check.
                if (__field.type == 11) {
                    this.friendlyName = __protocol.readString();
                } else {
                    // Passing Integer.MAX_VALUE as the depth puts no nesting limit on what is
                    // discarded.
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 2: // UUID
                if (__field.type == 11) {
                    this.uuid = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 3: // DEVICETYPE
                // Type 8 is a Thrift i32. Raising the flag records that deviceType arrived rather
                // than defaulting to 0.
                if (__field.type == 8) {
                    this.deviceType = __protocol.readI32();
                    setFlags[0] = true;
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 4: // EXINFO
                if (__field.type == 12) {
                    // A fresh ExtendedInfo replaces any earlier one, so its fields start from the
                    // constructor defaults rather than from stale values.
                    this.exInfo = new ExtendedInfo();
                    this.exInfo.read(__protocol);
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 5: // ROUTES
                // Type 13 is a Thrift map. The routes map is rebuilt from scratch, which drops any
                // entries added earlier by putRoute or a previous read.
                if (__field.type == 13) {
                    TMap mapHeader = __protocol.readMapBegin();
                    this.routes = new HashMap<String,Route>();
                    // Reads exactly mapHeader.size pairs, each a string key followed by a Route
                    // struct. Duplicate keys overwrite: a header of size 3 with keys a, b, a
                    // leaves 2 entries, and the second route for a wins.
                    for (int i = 0; i < mapHeader.size; i++) {
                        final String key;
                        final Route route;
                        key = __protocol.readString();
                        route = new Route();
                        route.read(__protocol);
                        this.routes.put(key, route);
                    }
                    __protocol.readMapEnd();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 6: // ACCOUNTHINT
                if (__field.type == 11) {
                    this.accountHint = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 7: // FAMILYHINT
                if (__field.type == 11) {
                    this.familyHint = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 8: // CDSID
                if (__field.type == 11) {
                    this.cdsId = __protocol.readString();
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            case 9: // EXTPROTOCOLVERSION
                // Same i32 check as deviceType. Setting setFlags[1] here is what makes this field
                // appear again when the struct is written.
                if (__field.type == 8) {
                    this.extProtocolVersion = __protocol.readI32();
                    setFlags[1] = true;
                } else {
                    TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                }
                break;
            // Field ids outside 1 to 9 are discarded whatever their type.
            default:
                TProtocolUtil.skip(__protocol, __field.type, Integer.MAX_VALUE);
                break;
            }
            // Called after every field, skipped ones included, so the protocol's begin and end
            // calls stay paired.
            __protocol.readFieldEnd();
        }
        __protocol.readStructEnd();
    }

    /**
     * Compares field by field and returns false at the first difference. A nullable field matches
     * when both sides are null, or when both are non-null and equal; a value on one side only is a
     * mismatch. deviceType is compared by value alone. extProtocolVersion matches when neither
     * flag is set, or when both are set with equal values, so a version set to 0 through the
     * setter differs from one never set. fingerprint and setFlags[0] take no part.
     */
    public boolean equalsOther(Device other) {
        if (other == null) {
            return false;
        }
        boolean this_present_friendlyName = friendlyName != null;
        boolean other_present_friendlyName = other.friendlyName != null;
        if ((this_present_friendlyName || other_present_friendlyName)) {
            if (!(this_present_friendlyName && other_present_friendlyName)) {
                return false;
            }
            if (!friendlyName.equals(other.friendlyName)) {
                return false;
            }
        }
        boolean this_present_uuid = uuid != null;
        boolean other_present_uuid = other.uuid != null;
        if ((this_present_uuid || other_present_uuid)) {
            if (!(this_present_uuid && other_present_uuid)) {
                return false;
            }
            if (!uuid.equals(other.uuid)) {
                return false;
            }
        }
        if (deviceType != other.deviceType) {
            return false;
        }
        boolean this_present_exInfo = exInfo != null;
        boolean other_present_exInfo = other.exInfo != null;
        if ((this_present_exInfo || other_present_exInfo)) {
            if (!(this_present_exInfo && other_present_exInfo)) {
                return false;
            }
            // Delegates to ExtendedInfo.equalsOther, which applies the same presence rules to the
            // nested fields.
            if (!exInfo.equalsOther(other.exInfo)) {
                return false;
            }
        }
        boolean this_present_routes = routes != null;
        boolean other_present_routes = other.routes != null;
        if ((this_present_routes || other_present_routes)) {
            if (!(this_present_routes && other_present_routes)) {
                return false;
            }
            // Uses Map.equals, so the result depends on Route's equals for each value.
            if (!routes.equals(other.routes)) {
                return false;
            }
        }
        boolean this_present_accountHint = accountHint != null;
        boolean other_present_accountHint = other.accountHint != null;
        if ((this_present_accountHint || other_present_accountHint)) {
            if (!(this_present_accountHint && other_present_accountHint)) {
                return false;
            }
            if (!accountHint.equals(other.accountHint)) {
                return false;
            }
        }
        boolean this_present_familyHint = familyHint != null;
        boolean other_present_familyHint = other.familyHint != null;
        if ((this_present_familyHint || other_present_familyHint)) {
            if (!(this_present_familyHint && other_present_familyHint)) {
                return false;
            }
            if (!familyHint.equals(other.familyHint)) {
                return false;
            }
        }
        boolean this_present_cdsId = cdsId != null;
        boolean other_present_cdsId = other.cdsId != null;
        if ((this_present_cdsId || other_present_cdsId)) {
            if (!(this_present_cdsId && other_present_cdsId)) {
                return false;
            }
            if (!cdsId.equals(other.cdsId)) {
                return false;
            }
        }
        boolean this_present_extProtocolVersion = setFlags[1];
        boolean other_present_extProtocolVersion = other.setFlags[1];
        if ((this_present_extProtocolVersion || other_present_extProtocolVersion)) {
            if (!(this_present_extProtocolVersion && other_present_extProtocolVersion)) {
                return false;
            }
            if (extProtocolVersion != other.extProtocolVersion) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_friendlyName = friendlyName != null;
        builder.append(present_friendlyName);
        if (present_friendlyName) {
            builder.append(friendlyName);
        }
        boolean present_uuid = uuid != null;
        builder.append(present_uuid);
        if (present_uuid) {
            builder.append(uuid);
        }
        // deviceType is always treated as present, so a constant true stands where the other
        // fields put their presence flag.
        builder.append(true);
        builder.append(deviceType);
        boolean present_exInfo = exInfo != null;
        builder.append(present_exInfo);
        if (present_exInfo) {
            builder.append(exInfo);
        }
        boolean present_routes = routes != null;
        builder.append(present_routes);
        if (present_routes) {
            builder.append(routes);
        }
        boolean present_accountHint = accountHint != null;
        builder.append(present_accountHint);
        if (present_accountHint) {
            builder.append(accountHint);
        }
        boolean present_familyHint = familyHint != null;
        builder.append(present_familyHint);
        if (present_familyHint) {
            builder.append(familyHint);
        }
        boolean present_cdsId = cdsId != null;
        builder.append(present_cdsId);
        if (present_cdsId) {
            builder.append(cdsId);
        }
        boolean present_extProtocolVersion = setFlags[1];
        builder.append(present_extProtocolVersion);
        if (present_extProtocolVersion) {
            builder.append(extProtocolVersion);
        }
        return builder.toHashCode();
    }

    /**
     * Emits each present field in id order 1 to 9, then the STOP marker and the struct end. Null
     * strings, exInfo and routes are omitted. deviceType is always written, and extProtocolVersion
     * only when its flag is set.
     */
    public void write(TProtocol __protocol) throws TException {
        ProtocolHelper.writeMessage("Device", 1, __protocol);
        if (this.friendlyName != null) {
            __protocol.writeFieldBegin(friendlyNameField);
            __protocol.writeString(this.friendlyName);
            __protocol.writeFieldEnd();
        }
        if (this.uuid != null) {
            __protocol.writeFieldBegin(uuidField);
            __protocol.writeString(this.uuid);
            __protocol.writeFieldEnd();
        }
        __protocol.writeFieldBegin(deviceTypeField);
        __protocol.writeI32(this.deviceType);
        __protocol.writeFieldEnd();
        if (this.exInfo != null) {
            if (this.exInfo != null) {
                __protocol.writeFieldBegin(exInfoField);
                this.exInfo.write(__protocol);
                __protocol.writeFieldEnd();
            }
        }
        if (this.routes != null) {
            if (this.routes != null) {
                __protocol.writeFieldBegin(routesField);
                {
                    // The map header declares string keys (type 11), struct values (type 12) and
                    // the current entry count. Each value must be non-null, since write is called
                    // on it directly.
                    __protocol.writeMapBegin(new TMap((byte) 11, (byte) 12, this.routes.size()));
                    for (Map.Entry<String,Route> entry: this.routes.entrySet()) {
                        __protocol.writeString(entry.getKey());
                        entry.getValue().write(__protocol);
                    }
                    __protocol.writeMapEnd();
                }
                __protocol.writeFieldEnd();
            }
        }
        if (this.accountHint != null) {
            if (this.accountHint != null) {
                __protocol.writeFieldBegin(accountHintField);
                __protocol.writeString(this.accountHint);
                __protocol.writeFieldEnd();
            }
        }
        if (this.familyHint != null) {
            if (this.familyHint != null) {
                __protocol.writeFieldBegin(familyHintField);
                __protocol.writeString(this.familyHint);
                __protocol.writeFieldEnd();
            }
        }
        if (this.cdsId != null) {
            if (this.cdsId != null) {
                __protocol.writeFieldBegin(cdsIdField);
                __protocol.writeString(this.cdsId);
                __protocol.writeFieldEnd();
            }
        }
        // Tests the presence flag rather than the value, matching equalsOther and hashCode.
        if (setFlags[1]) {
            __protocol.writeFieldBegin(extProtocolVersionField);
            __protocol.writeI32(this.extProtocolVersion);
            __protocol.writeFieldEnd();
        }
        __protocol.writeFieldStop();
        __protocol.writeStructEnd();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof Device) {
            return equalsOther((Device) other);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuffer __sb = new StringBuffer("Device(");
        boolean __first = true;
        __sb.append("friendlyName:");
        if (this.friendlyName == null) {
            __sb.append("null");
        } else {
            __sb.append(this.friendlyName);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("uuid:");
        if (this.uuid == null) {
            __sb.append("null");
        } else {
            __sb.append(this.uuid);
        }
        __first = false;
        if (!__first) {
            __sb.append(", ");
        }
        __sb.append("deviceType:");
        __sb.append(this.deviceType);
        __first = false;
        if (this.exInfo != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("exInfo:");
            if (this.exInfo == null) {
                __sb.append("null");
            } else {
                __sb.append(this.exInfo);
            }
            __first = false;
        }
        if (this.routes != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("routes:");
            if (this.routes == null) {
                __sb.append("null");
            } else {
                __sb.append(this.routes);
            }
            __first = false;
        }
        if (this.accountHint != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("accountHint:");
            if (this.accountHint == null) {
                __sb.append("null");
            } else {
                __sb.append(this.accountHint);
            }
            __first = false;
        }
        if (this.familyHint != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("familyHint:");
            if (this.familyHint == null) {
                __sb.append("null");
            } else {
                __sb.append(this.familyHint);
            }
            __first = false;
        }
        if (this.cdsId != null) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("cdsId:");
            if (this.cdsId == null) {
                __sb.append("null");
            } else {
                __sb.append(this.cdsId);
            }
            __first = false;
        }
        if (setFlags[1]) {
            if (!__first) {
                __sb.append(", ");
            }
            __sb.append("extProtocolVersion:");
            __sb.append(this.extProtocolVersion);
            __first = false;
        }
        __sb.append(")");
        return __sb.toString();
    }

    public Device() {
    }

    /**
     * Builds a copy that shares the immutable strings. exInfo gets its own copy through the
     * ExtendedInfo copy constructor, and each route gets its own copy through the Route copy
     * constructor, placed in a new HashMap. fromIface must not be null, since its flags are read
     * first.
     */
    public Device(Device fromIface) {
        setFlags = new boolean[2];
        // Copying into a new array instead of sharing the source's means later setter calls on
        // either object cannot change the other's presence state.
        System.arraycopy(fromIface.setFlags, 0, setFlags, 0, fromIface.setFlags.length);
        if (fromIface.friendlyName != null) {
            this.friendlyName = fromIface.friendlyName;
        }
        if (fromIface.uuid != null) {
            this.uuid = fromIface.uuid;
        }
        this.deviceType = fromIface.deviceType;
        if (fromIface.exInfo != null) {
            this.exInfo = new ExtendedInfo(fromIface.exInfo);
        }
        if (fromIface.routes != null) {
            this.routes = new java.util.HashMap<String,Route>();
            for (Map.Entry<String, Route> entry : fromIface.routes.entrySet()) {
                String key = entry.getKey();
                Route value = entry.getValue();
                this.routes.put(key, new Route(value));
            }
        }
        if (fromIface.accountHint != null) {
            this.accountHint = fromIface.accountHint;
        }
        if (fromIface.familyHint != null) {
            this.familyHint = fromIface.familyHint;
        }
        if (fromIface.cdsId != null) {
            this.cdsId = fromIface.cdsId;
        }
        this.extProtocolVersion = fromIface.extProtocolVersion;
    }

    /** Friendly name of the device
     */
    public final static TField friendlyNameField = new TField("friendlyName", (byte) 11, (short) 1);
    /** Uniquely identifiable value
     */
    public final static TField uuidField = new TField("uuid", (byte) 11, (short) 2);
    /**
     * Type 8 with id 3. read checks the same code, so changing a type here also means changing the
     * matching case in read.
     */
    public final static TField deviceTypeField = new TField("deviceType", (byte) 8, (short) 3);
    /** Optional: More device information
     */
    public final static TField exInfoField = new TField("exInfo", (byte) 12, (short) 4);
    /**
     * Map field with id 5; the key and value types are declared separately in the map header that
     * write emits.
     */
    public final static TField routesField = new TField("routes", (byte) 13, (short) 5);
    public final static TField accountHintField = new TField("accountHint", (byte) 11, (short) 6);
    public final static TField familyHintField = new TField("familyHint", (byte) 11, (short) 7);
    public final static TField cdsIdField = new TField("cdsId", (byte) 11, (short) 8);
    /**
     * Id 9 is the highest id read recognises. A new field needs its own descriptor here and a case
     * in read.
     */
    public final static TField extProtocolVersionField = new TField("extProtocolVersion", (byte) 8, (short) 9);
    /**
     * Treats a null map as zero routes, so callers need not check for null first.
     */
    public int getRouteCount() {
        return (this.routes == null) ? 0 : this.routes.size();
    }

    /**
     * Creates the map on first use. After that, routes is non-null and write always emits field 5.
     * A route under an existing key is replaced.
     */
    public void putRoute(String key, Route val) {
        if (this.routes == null) {
            this.routes = new HashMap<String,Route>();
        }
        this.routes.put(key, val);
    }

    /**
     * Raises setFlags[0], which nothing in this class reads, so the value is written either way.
     */
    public void setDeviceType(int arg) {
        this.deviceType = arg;
        setFlags[0] = true;
    }

    /**
     * Apart from read, this is the only path here that raises setFlags[1]. That flag is what makes
     * the version count in write, equalsOther, hashCode and toString.
     */
    public void setExtProtocolVersion(int arg) {
        this.extProtocolVersion = arg;
        setFlags[1] = true;
    }
}
