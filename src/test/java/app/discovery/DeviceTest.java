/*
 * Round-trips discovery structs through Thrift's binary protocol over one shared in-memory buffer.
 * Each test writes one or more structs and then reads them back in the same order, because the
 * buffer hands bytes out in the order they were written. tv() builds a fully populated Device,
 * which the service test also reuses. The tests check equality after the round trip, that a field
 * assigned without its set-flag is neither sent nor restored, and that Device.read skips a field
 * id it does not know without losing its place in the stream.
 */
package app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Shared by writing and reading in the same test: reads consume from the front, so structs
     * must be read back in write order; 256 is only the starting size and the buffer grows as
     * needed.
     */
    private final TBinaryProtocol wire = new TBinaryProtocol(new TMemoryBuffer(256));

    /**
     * Package-visible so DiscoveryServiceTest can send the same device. The numeric fields go
     * through setters, and unflaggedAndNullFieldsStayAbsent shows that a plain assignment is not
     * sent.
     */
    static Device tv() {
        Device device = new Device();
        device.friendlyName = "Living room";
        device.uuid = "uuid-1";
        device.setDeviceType(4);
        device.exInfo = new ExtendedInfo("TV", "4K", "Acme", "X1", "9", "1");
        device.exInfo.capabilities = new Capabilities();
        device.exInfo.capabilities.values = new HashMap<>();
        device.exInfo.capabilities.values.put("FlingSDKVersion", "1.3.5");
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.setUnsecurePort(4070);
        device.putRoute("inet", route);
        device.setExtProtocolVersion(2);
        return device;
    }

    @Test
    public void deviceAndServiceDescriptionComeBackEqual() throws Exception {
        Device device = tv();
        ServiceDescription description = new ServiceDescription("amzn.endpoint", null, 3, 0, 0, (short) 1);
        description.appData = "player";

        device.write(wire);
        description.write(wire);
        Device readDevice = new Device();
        readDevice.read(wire);
        ServiceDescription readDescription = new ServiceDescription();
        readDescription.read(wire);

        assertEquals(device, readDevice);
        assertEquals("1.3.5", readDevice.exInfo.capabilities.values.get("FlingSDKVersion"));
        assertEquals(4070, readDevice.routes.get("inet").unsecurePort);
        assertEquals(description, readDescription);
        // Equal structs must also hash alike, or they would misbehave as map or set keys.
        assertEquals(description.hashCode(), readDescription.hashCode());
    }

    @Test
    public void servicesListKeepsItsOrder() throws Exception {
        DeviceServices services = new DeviceServices();
        services.device = tv();
        services.services = Arrays.asList(new ServiceDescription("a", null, 3, 0, 0, (short) 1),
                new ServiceDescription("b", "B", 2, 1, 4, (short) 2));

        services.write(wire);
        DeviceServices read = new DeviceServices();
        read.read(wire);

        assertEquals(services, read);
        assertEquals("b", read.services.get(1).serviceId);
    }

    @Test
    public void unflaggedAndNullFieldsStayAbsent() throws Exception {
        Device device = new Device();
        device.uuid = "uuid-2";
        device.extProtocolVersion = 5;  // assigned without its flag: not sent
        ServiceDescription description = new ServiceDescription();
        description.serviceId = "only.sid";

        device.write(wire);
        description.write(wire);
        Device readDevice = new Device();
        readDevice.read(wire);
        ServiceDescription readDescription = new ServiceDescription();
        readDescription.read(wire);

        // setFlags[1] stays false after the read and the field keeps its default 0, so the 5
        // assigned above never crossed the wire.
        assertFalse(readDevice.setFlags[1]);
        assertEquals(0, readDevice.extProtocolVersion);
        assertNull(readDevice.exInfo);
        assertNull(readDevice.routes);
        assertEquals(device, readDevice);
        // Only serviceId was given, so all five set-flags of the read description stay false;
        // comparing the arrays as text gives a readable failure message.
        assertEquals(Arrays.toString(new boolean[5]), Arrays.toString(readDescription.isSetFlags));
        assertEquals(description, readDescription);
    }

    @Test
    public void unknownFieldIsSkipped() throws Exception {
        wire.writeStructBegin(new TStruct("Device"));
        // Field id 40 is unknown to Device.read and carries a list holding one whole Device
        // struct, so skipping it must step over nested data rather than a fixed width.
        wire.writeFieldBegin(new TField("future", (byte) 15, (short) 40));
        wire.writeListBegin(new TList((byte) 12, 1));
        tv().write(wire);
        wire.writeListEnd();
        wire.writeFieldEnd();
        wire.writeFieldBegin(Device.uuidField);
        wire.writeString("uuid-3");
        wire.writeFieldEnd();
        wire.writeFieldStop();
        wire.writeStructEnd();
        // A value after the struct's end: reading it back proves the read stopped exactly at the
        // stop marker.
        wire.writeString("next");

        Device read = new Device();
        read.read(wire);

        assertEquals("uuid-3", read.uuid);
        assertNull(read.friendlyName);
        assertEquals("next", wire.readString());
    }
}
