package com.pelvilia.service.adb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdbProtocolTest {

    private static AdbProtocol.AdbMessage read(byte[] bytes) throws IOException {
        return AdbProtocol.AdbMessage.read(new ByteArrayInputStream(bytes));
    }

    @Test
    public void messagesRoundTrip() throws Exception {
        AdbProtocol.AdbMessage open = read(AdbProtocol.createOpenMessage(5, "shell:input keyevent 3"));
        assertTrue(AdbProtocol.isValid(open));
        assertEquals(0x4e45504f, open.command); // "OPEN"
        assertEquals(5, open.arg0);
        assertEquals("shell:input keyevent 3\u0000", new String(open.data, StandardCharsets.UTF_8));

        AdbProtocol.AdbMessage connect = read(AdbProtocol.createConnectMessage());
        assertEquals(0x4e584e43, connect.command); // "CNXN"
        assertEquals(0x01000000, connect.arg0);
        assertEquals(4096, connect.arg1);
        assertArrayEquals("host::\u0000".getBytes(StandardCharsets.UTF_8), connect.data);

        AdbProtocol.AdbMessage okay = read(AdbProtocol.createOkayMessage(1, 2));
        assertTrue(AdbProtocol.isValid(okay));
        assertEquals(0, okay.dataLength);
        assertNull(okay.data);
        // Payload bytes are summed unsigned.
        AdbProtocol.AdbMessage write = read(AdbProtocol.createWriteMessage(1, 2, new byte[]{(byte) 0xff, 1}));
        assertEquals(256, write.dataChecksum);
        assertTrue(AdbProtocol.isValid(write));
    }

    @Test
    public void badMessagesAreRejected() throws Exception {
        byte[] message = AdbProtocol.createWriteMessage(1, 2, new byte[]{1, 2, 3});
        message[24] = 9;
        assertFalse(AdbProtocol.isValid(read(message)));
        byte[] badMagic = AdbProtocol.createCloseMessage(1, 2);
        badMagic[20] = 0;
        assertFalse(AdbProtocol.isValid(read(badMagic)));
        try {
            read(AdbProtocol.createWriteMessage(1, 2, new byte[4097]));
            fail();
        } catch (IOException expected) {
            assertEquals("Invalid payload length", expected.getMessage());
        }
        try {
            read(Arrays.copyOf(AdbProtocol.createAuthMessage(1, new byte[10]), 30));
            fail();
        } catch (IOException expected) {
            assertEquals("Stream closed", expected.getMessage());
        }
    }
}
