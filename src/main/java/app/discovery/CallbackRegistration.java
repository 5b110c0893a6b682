/*
 * Models a Thrift record that ties a device to a callback service, with an optional channel id and
 * connection-info string. read fills the fields from a protocol by field id. write emits only the
 * non-null fields under the static descriptors. deepEquals, hashCode and toString all treat a null
 * field as absent. The two-argument constructor leaves both strings null, so write and toString
 * omit them until they are set on the public fields. Instances are mutable, and read overwrites
 * fields in place without clearing the ones its input lacks.
 */
package app.discovery;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.thrift.TException;
import java.io.Serializable;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TProtocol;

public class CallbackRegistration implements Serializable {

  // type codes: 12 struct, 11 string
  public static final TField DEVICE_DESC = new TField("device", (byte) 12, (short)1);
  /**
   * Ids 1 to 4 here must stay in step with the case labels in read. write tags each field with
   * these ids, and read dispatches on the id, checking type codes as literals.
   */
  public static final TField CALLBACK_SERVICE_DESC = new TField("callbackService", (byte) 12, (short)2);
  public static final TField COMM_CHANNEL_ID_DESC = new TField("commChannelId", (byte) 11, (short)3);
  public static final TField CONN_INFO_DESC = new TField("connInfo", (byte) 11, (short)4);

  public Device device;
  public ServiceDescription callbackService;
  public String commChannelId;
  public String connInfo;

  public CallbackRegistration(
      Device device,
      ServiceDescription callbackService)
  {
    this.device = device;
    this.callbackService = callbackService;
  }

  public CallbackRegistration() {
  }

  /**
   * Copies the two nested structs through their own copy constructors and shares the immutable
   * strings; any field that is null in other stays null here. A null other throws
   * NullPointerException at the first field access.
   */
  public CallbackRegistration(CallbackRegistration other) {
    if (other.device != null) {
      this.device = new Device(other.device);
    }
    if (other.callbackService != null) {
      this.callbackService = new ServiceDescription(other.callbackService);
    }
    if (other.commChannelId != null) {
      this.commChannelId = other.commChannelId;
    }
    if (other.connInfo != null) {
      this.connInfo = other.connInfo;
    }
  }

  /**
   * Reads fields until one with type 0 arrives, then ends the struct. A known id with the wrong
   * type, or an unknown id, is skipped rather than failing. For example, field id 3 sent as type 8
   * leaves commChannelId with whatever value it held before.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true)
    {
      TField schemeField = iprot.readFieldBegin();
      // type 0 marks the end of the fields
      if (schemeField.type == 0) {
        iprot.readStructEnd();
        return;
      }
      switch (schemeField.id) {
        case 1: // DEVICE
          if (schemeField.type == 12) {
            this.device = new Device();
            this.device.read(iprot);
          } else {
            // Integer.MAX_VALUE as the depth limit lets nested values of any depth be skipped.
            TProtocolUtil.skip(iprot, schemeField.type, Integer.MAX_VALUE);
          }
          break;
        case 2: // CALLBACK_SERVICE
          if (schemeField.type == 12) {
            this.callbackService = new ServiceDescription();
            this.callbackService.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type, Integer.MAX_VALUE);
          }
          break;
        case 3: // COMM_CHANNEL_ID
          if (schemeField.type == 11) {
            this.commChannelId = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type, Integer.MAX_VALUE);
          }
          break;
        case 4: // CONN_INFO
          if (schemeField.type == 11) {
            this.connInfo = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, schemeField.type, Integer.MAX_VALUE);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type, Integer.MAX_VALUE);
      }
      // Runs after every handled or skipped field, so the next readFieldBegin starts at the
      // following field header.
      iprot.readFieldEnd();
    }
  }


  /**
   * Compares field by field. Two nulls count as equal, and one null against one non-null returns
   * false at once. Two non-null values are compared with equalsOther for the structs and
   * String.equals for the strings. So two registrations that differ only in one having connInfo
   * set are unequal.
   */
  public boolean deepEquals(CallbackRegistration other) {
    if (other == null) {
      return false;
    }

    boolean this_present_device = true && (device != null);
    boolean that_present_device = true && (other.device != null);
    if (this_present_device || that_present_device) {
      if (!(this_present_device && that_present_device))
        return false;
      if (!device.equalsOther(other.device))
        return false;
    }

    boolean this_present_callbackService = true && (callbackService != null);
    boolean that_present_callbackService = true && (other.callbackService != null);
    if (this_present_callbackService || that_present_callbackService) {
      if (!(this_present_callbackService && that_present_callbackService))
        return false;
      if (!callbackService.equalsOther(other.callbackService))
        return false;
    }

    boolean this_present_commChannelId = true && (commChannelId != null);
    boolean that_present_commChannelId = true && (other.commChannelId != null);
    if (this_present_commChannelId || that_present_commChannelId) {
      if (!(this_present_commChannelId && that_present_commChannelId))
        return false;
      if (!commChannelId.equals(other.commChannelId))
        return false;
    }

    boolean this_present_connInfo = true && (connInfo != null);
    boolean that_present_connInfo = true && (other.connInfo != null);
    if (this_present_connInfo || that_present_connInfo) {
      if (!(this_present_connInfo && that_present_connInfo))
        return false;
      if (!connInfo.equals(other.connInfo))
        return false;
    }

    return true;
  }

  /**
   * Appends a presence flag before each non-null field, so an absent field and a present one
   * contribute differently. The nested structs contribute through their own hashCode.
   */
  @Override
  public int hashCode() {
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_device = true && (device != null);
    builder.append(present_device);
    if (present_device)
      builder.append(device);

    boolean present_callbackService = true && (callbackService != null);
    builder.append(present_callbackService);
    if (present_callbackService)
      builder.append(callbackService);

    boolean present_commChannelId = true && (commChannelId != null);
    builder.append(present_commChannelId);
    if (present_commChannelId)
      builder.append(commChannelId);

    boolean present_connInfo = true && (connInfo != null);
    builder.append(present_connInfo);
    if (present_connInfo)
      builder.append(connInfo);

    return builder.toHashCode();
  }

  /**
   * Writes fields in id order 1 to 4 and omits null ones, so an instance from the two-argument
   * constructor writes only device and callbackService. writeFieldStop then emits the type-0
   * marker that read stops on.
   */
  public void write(TProtocol oprot) throws TException {
    ProtocolHelper.writeMessage("DeviceCallback", 1, oprot);
    if (this.device != null) {
      oprot.writeFieldBegin(DEVICE_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.callbackService != null) {
      oprot.writeFieldBegin(CALLBACK_SERVICE_DESC);
      this.callbackService.write(oprot);
      oprot.writeFieldEnd();
    }
    if (this.commChannelId != null) {
      oprot.writeFieldBegin(COMM_CHANNEL_ID_DESC);
      oprot.writeString(this.commChannelId);
      oprot.writeFieldEnd();
    }
    if (this.connInfo != null) {
      oprot.writeFieldBegin(CONN_INFO_DESC);
      oprot.writeString(this.connInfo);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }



  /**
   * Accepts any CallbackRegistration, subclasses included, and delegates to deepEquals; anything
   * else, including null, is unequal.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof CallbackRegistration)
      return this.deepEquals((CallbackRegistration)that);
    return false;
  }

  /**
   * Always prints device and callbackService, as null when absent, but prints the two strings only
   * when set. A default-constructed instance prints DeviceCallback(device:null,
   * callbackService:null).
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("DeviceCallback(");
    boolean first = true;

    sb.append("device:");
    if (this.device == null) {
      sb.append("null");
    } else {
      sb.append(this.device);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("callbackService:");
    if (this.callbackService == null) {
      sb.append("null");
    } else {
      sb.append(this.callbackService);
    }
    first = false;
    if (this.commChannelId != null) {
      if (!first) sb.append(", ");
      sb.append("commChannelId:");
      if (this.commChannelId == null) {
        sb.append("null");
      } else {
        sb.append(this.commChannelId);
      }
      first = false;
    }
    if (this.connInfo != null) {
      if (!first) sb.append(", ");
      sb.append("connInfo:");
      if (this.connInfo == null) {
        sb.append("null");
      } else {
        sb.append(this.connInfo);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }
}
