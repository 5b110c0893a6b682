/*
 * Carries one service's description and converts it to and from a Thrift protocol. A string field
 * is written only when non-null. A primitive field is written only when its isSetFlags slot is
 * true, and read and the setters set that slot together with the value. equalsOther and hashCode
 * follow the same presence rules, so two descriptions compare by exactly what write would emit.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

/**
 * Thrift struct "Description": one service offered by a device. Strings use null for absent; the
 * primitive fields are present when their isSetFlags slot is true: [0] accessLevel, [1] security,
 * [2] flags, [3] version, [4] minSupportedVersion.
 */
public class ServiceDescription implements Serializable {
    public String serviceId;
    public String friendlyName;
    public int accessLevel;
    public int security;
    public int flags;
    public short version;
    public String appData;
    public short minSupportedVersion;
    /**
     * A new instance has all five slots false, so a description made with the no-argument
     * constructor writes no primitive field until one is set.
     */
    public boolean[] isSetFlags = new boolean[5];

    public static final TField sidField = new TField("sid", (byte) 11, (short) 1);
    public static final TField friendlyNameField = new TField("friendlyName", (byte) 11, (short) 2);
    public static final TField accessLevelField = new TField("accessLevel", (byte) 8, (short) 3);
    public static final TField securityField = new TField("security", (byte) 8, (short) 4);
    public static final TField flagsField = new TField("flags", (byte) 8, (short) 5);
    public static final TField versionField = new TField("version", (byte) 6, (short) 6);
    public static final TField appDataField = new TField("appData", (byte) 11, (short) 7);
    public static final TField minSupportedVersionField = new TField("minSupportedVersion", (byte) 6, (short) 8);

    public ServiceDescription() {
    }

    /**
     * Slots 0 to 3 are set here, but minSupportedVersion (slot 4) stays unset and appData stays
     * null, so neither is written until assigned.
     */
    public ServiceDescription(String serviceId, String friendlyName, int accessLevel, int security, int flags, short version) {
        this.serviceId = serviceId;
        this.friendlyName = friendlyName;
        setAccessLevel(accessLevel);
        setSecurity(security);
        this.flags = flags;
        // flags has no setter, so its slot is raised by hand here and in read.
        isSetFlags[2] = true;
        setVersion(version);
    }

    public ServiceDescription(ServiceDescription other) {
        // The flags go into this object's own array, so the copy and the original never share
        // presence state.
        System.arraycopy(other.isSetFlags, 0, isSetFlags, 0, other.isSetFlags.length);
        this.serviceId = other.serviceId;
        this.friendlyName = other.friendlyName;
        this.accessLevel = other.accessLevel;
        this.security = other.security;
        this.flags = other.flags;
        this.version = other.version;
        this.appData = other.appData;
        this.minSupportedVersion = other.minSupportedVersion;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
        isSetFlags[0] = true;
    }

    public void setSecurity(int security) {
        this.security = security;
        isSetFlags[1] = true;
    }

    public void setVersion(short version) {
        this.version = version;
        isSetFlags[3] = true;
    }

    /**
     * Each branch checks both the id and the expected type, so a field arriving with another type
     * is skipped rather than misread. Fields that do not arrive keep their current values and
     * flags, because read clears nothing beforehand.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                this.serviceId = iprot.readString();
            } else if (field.id == 2 && field.type == 11) {
                this.friendlyName = iprot.readString();
            } else if (field.id == 3 && field.type == 8) {
                setAccessLevel(iprot.readI32());
            } else if (field.id == 4 && field.type == 8) {
                setSecurity(iprot.readI32());
            } else if (field.id == 5 && field.type == 8) {
                this.flags = iprot.readI32();
                isSetFlags[2] = true;
            } else if (field.id == 6 && field.type == 6) {
                setVersion(iprot.readI16());
            } else if (field.id == 7 && field.type == 11) {
                this.appData = iprot.readString();
            } else if (field.id == 8 && field.type == 6) {
                // minSupportedVersion also has no setter, so slot 4 is raised by hand.
                this.minSupportedVersion = iprot.readI16();
                isSetFlags[4] = true;
            } else {
                TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Fields go out in id order from 1 to 8. Each one is written only when present, so an unset
     * version is left out entirely, not sent as 0.
     */
    public void write(TProtocol oprot) throws TException {
        ProtocolHelper.writeMessage("Description", 1, oprot);
        if (this.serviceId != null) {
            oprot.writeFieldBegin(sidField);
            oprot.writeString(this.serviceId);
            oprot.writeFieldEnd();
        }
        if (this.friendlyName != null) {
            oprot.writeFieldBegin(friendlyNameField);
            oprot.writeString(this.friendlyName);
            oprot.writeFieldEnd();
        }
        if (isSetFlags[0]) {
            oprot.writeFieldBegin(accessLevelField);
            oprot.writeI32(this.accessLevel);
            oprot.writeFieldEnd();
        }
        if (isSetFlags[1]) {
            oprot.writeFieldBegin(securityField);
            oprot.writeI32(this.security);
            oprot.writeFieldEnd();
        }
        if (isSetFlags[2]) {
            oprot.writeFieldBegin(flagsField);
            oprot.writeI32(this.flags);
            oprot.writeFieldEnd();
        }
        if (isSetFlags[3]) {
            oprot.writeFieldBegin(versionField);
            oprot.writeI16(this.version);
            oprot.writeFieldEnd();
        }
        if (this.appData != null) {
            oprot.writeFieldBegin(appDataField);
            oprot.writeString(this.appData);
            oprot.writeFieldEnd();
        }
        if (isSetFlags[4]) {
            oprot.writeFieldBegin(minSupportedVersionField);
            oprot.writeI16(this.minSupportedVersion);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /** A primitive field counts only when set, so an unset one matches whatever value it holds. */
    public boolean equalsOther(ServiceDescription other) {
        if (other == null) {
            return false;
        }
        // Presence is compared first. For example, version 3 with slot 3 set never equals version
        // 3 with slot 3 clear.
        for (int i = 0; i < isSetFlags.length; i++) {
            if (isSetFlags[i] != other.isSetFlags[i]) {
                return false;
            }
        }
        return same(serviceId, other.serviceId) && same(friendlyName, other.friendlyName) && same(appData, other.appData)
                && (!isSetFlags[0] || accessLevel == other.accessLevel)
                && (!isSetFlags[1] || security == other.security)
                && (!isSetFlags[2] || flags == other.flags)
                && (!isSetFlags[3] || version == other.version)
                && (!isSetFlags[4] || minSupportedVersion == other.minSupportedVersion);
    }

    /**
     * Two nulls count as equal, and a null never equals a non-null string.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServiceDescription && equalsOther((ServiceDescription) other);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // The flag array is hashed by content, and only set primitives are appended. For example,
        // two descriptions that differ only in an unset security value are equal and get the same
        // hash.
        builder.append(serviceId).append(friendlyName).append(appData).append(isSetFlags);
        if (isSetFlags[0]) {
            builder.append(accessLevel);
        }
        if (isSetFlags[1]) {
            builder.append(security);
        }
        if (isSetFlags[2]) {
            builder.append(flags);
        }
        if (isSetFlags[3]) {
            builder.append(version);
        }
        if (isSetFlags[4]) {
            builder.append(minSupportedVersion);
        }
        return builder.toHashCode();
    }
}
