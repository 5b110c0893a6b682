package connection;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Short stable ids derived from a value: the hex SHA-256 of its UTF-8 bytes. */
public final class ServiceIdentifiers {
    public static String computeId(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null value throws NullPointerException; the digest is always 32 bytes, so 64 hex
            // characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros: byte 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
