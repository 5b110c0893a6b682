package net;

/** Formats a hardware address as colon-separated hex pairs. */
public class MacFormatter {
    public static String format(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            // The 0xff mask keeps bytes above 0x7f from printing as negative; e.g. {0x0a, (byte)
            // 0xff} gives "0a:ff". An empty array gives "".
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i] & 0xff));
        }
        return sb.toString();
    }
}
