package app.discovery;

import java.io.Serializable;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift struct sent to the registrar to look up services or devices: a service name and the
 * device it runs on, each left out when null.
 */
public class ServiceRequest implements Serializable {
    public String serviceName;
    public Device device;

    /**
     * Types 11 and 12 are the Thrift string and struct.
     */
    public static final TField serviceNameField = new TField("serviceName", (byte) 11, (short) 1);
    public static final TField deviceField = new TField("device", (byte) 12, (short) 2);

    public ServiceRequest() {
    }

    public ServiceRequest(String serviceName, Device device) {
        this.serviceName = serviceName;
        this.device = device;
    }

    public void write(TProtocol oprot) throws TException {
        // Begins the struct named ServiceRequest; the field stop and writeStructEnd at the end
        // close it.
        ProtocolHelper.writeMessage("ServiceRequest", 1, oprot);
        // Null fields are left out, so a request may name only a service, only a device, or
        // neither.
        if (this.serviceName != null) {
            oprot.writeFieldBegin(serviceNameField);
            oprot.writeString(this.serviceName);
            oprot.writeFieldEnd();
        }
        if (this.device != null) {
            oprot.writeFieldBegin(deviceField);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
