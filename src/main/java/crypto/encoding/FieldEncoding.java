package crypto.encoding;

import java.io.Serializable;

import crypto.field.Curve;
import crypto.field.FieldElement;

/**
 * Little-endian 32-byte encoding of the elements of one Curve (the field of Ed25519). A Curve binds
 * itself here once, through the curve field.
 */
public class FieldEncoding implements Serializable {
    public Curve curve;

    // The canonical 32 bytes of the element, reduced mod 2^255 - 19.
    public byte[] encode(FieldElement element) {
        // Only an IntArrayFieldElement is accepted; any other element throws ClassCastException.
        return ((IntArrayFieldElement) element).library().toByteArray();
    }

    // Three little-endian bytes from offset.
    public static long load3(byte[] in, int offset) {
        // Bytes 01 02 03 give 0x030201; the & 0xff stops sign extension.
        return (in[offset] & 0xff) | ((in[offset + 1] & 0xff) << 8) | ((long) (in[offset + 2] & 0xff) << 16);
    }

    // Four little-endian bytes from offset, unsigned.
    public static long load4(byte[] in, int offset) {
        // The long cast keeps a top byte of 0xff positive.
        return load3(in, offset) | ((long) (in[offset + 3] & 0xff) << 24);
    }
}
