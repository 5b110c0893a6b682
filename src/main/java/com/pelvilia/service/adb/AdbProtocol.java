package com.pelvilia.service.adb;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AdbProtocol {
    public static final String UTF8_NAME = "UTF-8";
    private static final int MAX_PAYLOAD = 4096;
    public static byte[] hostBanner;

    static {
        try {
            hostBanner = "host::\u0000".getBytes("UTF-8");
        } catch (UnsupportedEncodingException unused) {
        }
    }

    // Sum of the payload bytes read as unsigned values
    private static int checksum(byte[] bArr) {
        int i = 0;
        for (byte b : bArr) {
            i += b >= 0 ? (int) b : b + 256;
        }
        return i;
    }

    public static byte[] createAuthMessage(int i, byte[] bArr) {
        return createMessage(1213486401, i, 0, bArr);
    }

    public static byte[] createCloseMessage(int i, int i2) {
        return createMessage(1163086915, i, i2, null);
    }

    public static byte[] createConnectMessage() {
        return createMessage(1314410051, 16777216, MAX_PAYLOAD, hostBanner);
    }

    // 24-byte little-endian header (command, arg0, arg1, length, checksum, ~command) followed by the payload
    public static byte[] createMessage(int i, int i2, int i3, byte[] bArr) {
        ByteBuffer allocate;
        int checksum;
        if (bArr != null) {
            allocate = ByteBuffer.allocate(bArr.length + 24);
        } else {
            allocate = ByteBuffer.allocate(24);
        }
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        allocate.putInt(i);
        allocate.putInt(i2);
        allocate.putInt(i3);
        if (bArr != null) {
            allocate.putInt(bArr.length);
            checksum = checksum(bArr);
        } else {
            checksum = 0;
            allocate.putInt(0);
        }
        allocate.putInt(checksum);
        allocate.putInt(~i);
        if (bArr != null) {
            allocate.put(bArr);
        }
        return allocate.array();
    }

    public static byte[] createOkayMessage(int i, int i2) {
        return createMessage(1497451343, i, i2, null);
    }

    public static byte[] createOpenMessage(int i, String str) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes("UTF-8");
        ByteBuffer allocate = ByteBuffer.allocate(bytes.length + 1);
        allocate.put(bytes);
        allocate.put((byte) 0);
        return createMessage(1313165391, i, 0, allocate.array());
    }

    public static byte[] createWriteMessage(int i, int i2, byte[] bArr) {
        return createMessage(1163154007, i, i2, bArr);
    }

    public static boolean isValid(AdbMessage adbMessage) {
        if (adbMessage.command != (~adbMessage.magic)) {
            return false;
        }
        return adbMessage.dataLength == 0 || checksum(adbMessage.data) == adbMessage.dataChecksum;
    }

    public static final class AdbMessage {
        public int arg0;
        public int arg1;
        public int command;
        public byte[] data;
        public int dataChecksum;
        public int dataLength;
        public int magic;

        public static AdbMessage read(InputStream inputStream) throws IOException {
            AdbMessage adbMessage = new AdbMessage();
            ByteBuffer order = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            int i = 0;
            do {
                int read = inputStream.read(order.array(), i, 24 - i);
                if (read >= 0) {
                    i += read;
                } else {
                    throw new IOException("Stream closed");
                }
            } while (i < 24);
            adbMessage.command = order.getInt();
            adbMessage.arg0 = order.getInt();
            adbMessage.arg1 = order.getInt();
            adbMessage.dataLength = order.getInt();
            adbMessage.dataChecksum = order.getInt();
            adbMessage.magic = order.getInt();
            if (adbMessage.dataLength == 0) {
                return adbMessage;
            }
            if (adbMessage.dataLength < 0 || adbMessage.dataLength > MAX_PAYLOAD) {
                throw new IOException("Invalid payload length");
            }
            int i2 = 0;
            adbMessage.data = new byte[adbMessage.dataLength];
            do {
                int read2 = inputStream.read(adbMessage.data, i2, adbMessage.dataLength - i2);
                if (read2 >= 0) {
                    i2 += read2;
                } else {
                    throw new IOException("Stream closed");
                }
            } while (i2 < adbMessage.dataLength);
            return adbMessage;
        }
    }
}
