/*
 * Holds the addresses and ports of a route and converts it to and from a Thrift struct. The four
 * strings count as present when non-null, while the two int ports use setFlags, index 0 for
 * unsecurePort and 1 for securePort, because an int cannot be null. read, write, equals, hashCode
 * and toString all follow the same presence rules, so a port assigned directly to its field
 * without the setter is neither written, printed, hashed nor compared.
 */
package app.discovery;

import org.apache.thrift.protocol.TProtocol;
import java.io.Serializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;

public class Route implements Serializable {

    public String hardwareAddr;

    public String ipv4;

    public String ipv6;

    public java.lang.String uri;

    /**
     * Meaningful only when setFlags[0] is true; otherwise its 0 is just the default.
     */
    public int unsecurePort;

    public int securePort;

    /**
     * Ids 1 to 6 with type 11 for strings and 8 for 32-bit ints must match the cases in read.
     */
    public static final TField HARDWARE_ADDR_FIELD = new TField("hardwareAddr", (byte) 11, (short)1);

    public static final TField IPV4_FIELD = new TField("ipv4", (byte) 11, (short)2);

    public static final TField IPV6_FIELD = new TField("ipv6", (byte) 11, (short)3);

    public static final TField URI_FIELD = new TField("uri", (byte) 11, (short)4);

    public static final TField UNSECURE_PORT_FIELD = new TField("unsecurePort", (byte) 8, (short)5);

    public static final TField SECURE_PORT_FIELD = new TField("securePort", (byte) 8, (short)6);

    /**
     * Both flags start false, so a new Route writes no ports until a setter or read sets them.
     */
    public Route() {
        this.setFlags = new boolean[2];
    }

    /**
     * Copies the presence flags and all values; strings are shared, and String is immutable. A
     * null other throws NullPointerException at other.setFlags.
     */
    public Route(Route other) {
        this.setFlags = new boolean[2];
        System.arraycopy(other.setFlags, 0, this.setFlags, 0, other.setFlags.length);
        if (other.hardwareAddr != null) {
            this.hardwareAddr = other.hardwareAddr;
        }
        if (other.ipv4 != null) {
            this.ipv4 = other.ipv4;
        }
        if (other.ipv6 != null) {
            this.ipv6 = other.ipv6;
        }
        if (other.uri != null) {
            this.uri = other.uri;
        }
        this.unsecurePort = other.unsecurePort;
        this.securePort = other.securePort;
    }

    /**
     * Setting a port through these methods marks it present; assigning the public field directly
     * does not.
     */
    public void setUnsecurePort(int value) {
        this.unsecurePort = value;
        setFlags[0] = true;
    }

    public void setSecurePort(int value) {
        this.securePort = value;
        setFlags[1] = true;
    }

    /**
     * Fills this instance in place: fields absent from the input keep their current values and
     * flags, so reading into a reused Route can mix old and new data. A field received under the
     * wrong type is skipped and left unchanged.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while(true) {
            field = iprot.readFieldBegin();
            // field type 0 marks the end of the struct
            if(field.type == 0) {
                break;
            }

            switch(field.id) {
                case 1:
                    if(field.type == 11) {
                        this.hardwareAddr = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 2:
                    if(field.type == 11) {
                        this.ipv4 = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 3:
                    if(field.type == 11) {
                        this.ipv6 = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 4:
                    if(field.type == 11) {
                        this.uri = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 5:
                    // Type 8 is Thrift's i32; only a correctly typed port sets its presence flag.
                    if(field.type == 8) {
                        this.unsecurePort = iprot.readI32();
                        this.setFlags[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                case 6:
                    if(field.type == 8) {
                        this.securePort = iprot.readI32();
                        this.setFlags[1] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
                    }
                    break;
                // Unknown ids are skipped so structs with extra fields still decode.
                default:
                    TProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
            }

            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    /**
     * Equal when each field is absent in both or present in both with equal values. For ports,
     * absence means the flag is false, so a route with unflagged unsecurePort 80 equals one with
     * unflagged unsecurePort 0.
     */
    @Override
    public boolean equals(Object other) {
        if(other == null) {
            return false;
        } else if(!(other instanceof Route)) {
            return false;
        } else {
            Route that = (Route)other;
            boolean this_present_hardwareAddr = this.hardwareAddr != null;
            boolean that_present_hardwareAddr = that.hardwareAddr != null;
            // Fails when exactly one side is null, or both are non-null and differ; two nulls
            // pass.
            if((this_present_hardwareAddr || that_present_hardwareAddr) && (!this_present_hardwareAddr || !that_present_hardwareAddr || !this.hardwareAddr.equals(that.hardwareAddr))) {
                return false;
            } else {
                boolean this_present_ipv4 = this.ipv4 != null;
                boolean that_present_ipv4 = that.ipv4 != null;
                if((this_present_ipv4 || that_present_ipv4) && (!this_present_ipv4 || !that_present_ipv4 || !this.ipv4.equals(that.ipv4))) {
                    return false;
                } else {
                    boolean this_present_ipv6 = this.ipv6 != null;
                    boolean that_present_ipv6 = that.ipv6 != null;
                    if((this_present_ipv6 || that_present_ipv6) && (!this_present_ipv6 || !that_present_ipv6 || !this.ipv6.equals(that.ipv6))) {
                        return false;
                    } else {
                        boolean this_present_uri = this.uri != null;
                        boolean that_present_uri = that.uri != null;
                        if((this_present_uri || that_present_uri) && (!this_present_uri || !that_present_uri || !this.uri.equals(that.uri))) {
                            return false;
                        } else {
                            boolean this_present_unsecurePort = this.setFlags[0];
                            boolean that_present_unsecurePort = that.setFlags[0];
                            if((this_present_unsecurePort || that_present_unsecurePort) && (!this_present_unsecurePort || !that_present_unsecurePort || this.unsecurePort != that.unsecurePort)) {
                                return false;
                            } else {
                                boolean this_present_securePort = this.setFlags[1];
                                boolean that_present_securePort = that.setFlags[1];
                                // The last check returns directly: false on a securePort mismatch,
                                // true otherwise.
                                return (this_present_securePort || that_present_securePort) && (!this_present_securePort || !that_present_securePort || this.securePort != that.securePort)?false:true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors equals: a presence boolean goes in for every field and the value only when present,
     * so routes that agree on presence and present values get equal hashes.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_hardwareAddr = this.hardwareAddr != null;
        builder.append(present_hardwareAddr);
        if(present_hardwareAddr) {
            builder.append(this.hardwareAddr);
        }

        boolean present_ipv4 = this.ipv4 != null;
        builder.append(present_ipv4);
        if(present_ipv4) {
            builder.append(this.ipv4);
        }

        boolean present_ipv6 = this.ipv6 != null;
        builder.append(present_ipv6);
        if(present_ipv6) {
            builder.append(this.ipv6);
        }

        boolean present_uri = this.uri != null;
        builder.append(present_uri);
        if(present_uri) {
            builder.append(this.uri);
        }

        boolean present_unsecurePort = this.setFlags[0];
        builder.append(present_unsecurePort);
        if(present_unsecurePort) {
            builder.append(this.unsecurePort);
        }

        boolean present_securePort = this.setFlags[1];
        builder.append(present_securePort);
        if(present_securePort) {
            builder.append(this.securePort);
        }

        return builder.toHashCode();
    }

    public void write(TProtocol oprot) throws TException {
        // Runs before any field is written; the method ends with the stop field and
        // writeStructEnd.
        ProtocolHelper.writeMessage("Route", 1, oprot);
        // Null strings are left out, which read on the other side treats as absent.
        if(this.hardwareAddr != null && this.hardwareAddr != null) {
            oprot.writeFieldBegin(HARDWARE_ADDR_FIELD);
            oprot.writeString(this.hardwareAddr);
            oprot.writeFieldEnd();
        }

        if(this.ipv4 != null && this.ipv4 != null) {
            oprot.writeFieldBegin(IPV4_FIELD);
            oprot.writeString(this.ipv4);
            oprot.writeFieldEnd();
        }

        if(this.ipv6 != null && this.ipv6 != null) {
            oprot.writeFieldBegin(IPV6_FIELD);
            oprot.writeString(this.ipv6);
            oprot.writeFieldEnd();
        }

        if(this.uri != null && this.uri != null) {
            oprot.writeFieldBegin(URI_FIELD);
            oprot.writeString(this.uri);
            oprot.writeFieldEnd();
        }

        // Ports are written only when flagged, so a port set to 0 through its setter is still
        // sent.
        if(this.setFlags[0]) {
            oprot.writeFieldBegin(UNSECURE_PORT_FIELD);
            oprot.writeI32(this.unsecurePort);
            oprot.writeFieldEnd();
        }

        if(this.setFlags[1]) {
            oprot.writeFieldBegin(SECURE_PORT_FIELD);
            oprot.writeI32(this.securePort);
            oprot.writeFieldEnd();
        }

        // The stop field is what ends the field loop in read.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Lists only present fields, comma-separated in id order; flagged ports 80 and 443 with all
     * strings null give Route(unsecurePort:80, securePort:443), and an empty Route gives Route().
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Route(");
        // Suppresses the separator before the first printed field.
        boolean first = true;
        if(this.hardwareAddr != null) {
            sb.append("hardwareAddr:");
            String hardwareAddrValue = this.hardwareAddr;
            if(hardwareAddrValue == null) {
                sb.append("null");
            } else {
                sb.append(hardwareAddrValue);
            }

            first = false;
        }

        if(this.ipv4 != null) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("ipv4:");
            String ipv4Value = this.ipv4;
            if(ipv4Value == null) {
                sb.append("null");
            } else {
                sb.append(ipv4Value);
            }

            first = false;
        }

        if(this.ipv6 != null) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("ipv6:");
            String ipv6Value = this.ipv6;
            if(ipv6Value == null) {
                sb.append("null");
            } else {
                sb.append(ipv6Value);
            }

            first = false;
        }

        if(this.uri != null) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("uri:");
            java.lang.String uriValue = this.uri;
            if(uriValue == null) {
                sb.append("null");
            } else {
                sb.append(uriValue);
            }

            first = false;
        }

        if(this.setFlags[0]) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("unsecurePort:");
            sb.append(this.unsecurePort);
            first = false;
        }

        if(this.setFlags[1]) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("securePort:");
            sb.append(this.securePort);
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Presence flags for the two int fields, index 0 unsecurePort and index 1 securePort; every
     * method reads both indices, so the array must keep length 2.
     */
    public boolean[] setFlags;
}
