/*
 * Builds the field context for a curve: it claims a FieldEncoding as its own, then decodes a base
 * value and fixed constants into ten-limb field elements. Registration must come before any
 * decoding, because fromBytes stamps each element with encoding.curve and FieldElement rejects a
 * null curve. Two curves compare equal when their version and base value match, and the hash uses
 * the base value alone, which keeps it consistent with equals.
 */
package crypto.field;

import java.io.Serializable;
import java.util.Objects;

import crypto.encoding.FieldEncoding;
import crypto.encoding.IntArrayFieldElement;

public class Curve implements Serializable {
    public final FieldElement basePoint;
    public final FieldEncoding context;
    public final FieldElement oneElement;
    public final int version;
    public final FieldElement zeroElement;

    public Curve(int version, byte[] bytes, FieldEncoding encoding) {
        this.version = version;
        this.context = encoding;
        // Locking the encoding makes the check and the set one step, so two constructors sharing
        // an encoding cannot both register; the second gets IllegalStateException.
        synchronized (encoding) {
            if (encoding.curve != null) {
                throw new IllegalStateException("already set");
            }
            encoding.curve = this;
        }
        this.basePoint = fromBytes(bytes);
        FieldElement fromBytes = fromBytes(FieldConstants.FIELD_CONST_A);
        this.zeroElement = fromBytes;
        this.oneElement = fromBytes(FieldConstants.FIELD_CONST_B);
        FieldElement fromBytes2 = fromBytes(FieldConstants.FIELD_CONST_C);
        fromBytes(FieldConstants.FIELD_CONST_D);
        FieldElement fromBytes4 = fromBytes(FieldConstants.FIELD_CONST_E);
        FieldElement fromBytes5 = fromBytes(FieldConstants.FIELD_CONST_F);
        FieldElement fieldElement = this.basePoint;
        fieldElement.subtract(fromBytes2);
        fieldElement.subtract(fromBytes4).multiply(fromBytes5.square());
    }

    // Reads 32 little-endian bytes into ten alternating 26/25-bit limbs and carries them.
    public FieldElement fromBytes(byte[] v) {
        FieldEncoding encoding = this.context;
        Objects.requireNonNull(encoding);
        long h0 = FieldEncoding.load4(v, 0);
        // Each shift aligns a load with its limb's start bit: limb 1 starts at bit 26 and byte 4
        // at bit 32, so the shift is 6; limb 2 starts at bit 51 and byte 7 at bit 56, giving 5.
        long h1 = FieldEncoding.load3(v, 4) << 6;
        long h2 = FieldEncoding.load3(v, 7) << 5;
        long h3 = FieldEncoding.load3(v, 10) << 3;
        long h4 = FieldEncoding.load3(v, 13) << 2;
        long h5 = FieldEncoding.load4(v, 16);
        long h6 = FieldEncoding.load3(v, 20) << 7;
        long h7 = FieldEncoding.load3(v, 23) << 5;
        long h8 = FieldEncoding.load3(v, 26) << 4;
        // The mask keeps 23 of the 24 loaded bits, dropping bit 255 of the input.
        long h9 = (FieldEncoding.load3(v, 29) & 0x7fffff) << 2;
        // Adding half of 2^25 before shifting rounds to nearest, so the kept limb lands in [-2^24,
        // 2^24) and may be negative; for h1 = 2^25 + 5 the carry is 1 and h1 becomes 5.
        long carry9 = (h9 + 16777216L) >> 25;
        // Bits carried out past bit 255 come back into limb 0 multiplied by 19, which reduces the
        // value modulo 2^255 - 19.
        h0 += 19L * carry9;
        h9 -= carry9 << 25;
        long carry1 = (h1 + 16777216L) >> 25;
        h2 += carry1;
        h1 -= carry1 << 25;
        long carry3 = (h3 + 16777216L) >> 25;
        h4 += carry3;
        h3 -= carry3 << 25;
        long carry5 = (h5 + 16777216L) >> 25;
        h6 += carry5;
        h5 -= carry5 << 25;
        long carry7 = (h7 + 16777216L) >> 25;
        h8 += carry7;
        h7 -= carry7 << 25;
        long carry0 = (h0 + 33554432L) >> 26;
        h1 += carry0;
        h0 -= carry0 << 26;
        long carry2 = (h2 + 33554432L) >> 26;
        h3 += carry2;
        h2 -= carry2 << 26;
        long carry4 = (h4 + 33554432L) >> 26;
        h5 += carry4;
        h4 -= carry4 << 26;
        long carry6 = (h6 + 33554432L) >> 26;
        h7 += carry6;
        h6 -= carry6 << 26;
        long carry8 = (h8 + 33554432L) >> 26;
        h9 += carry8;
        h8 -= carry8 << 26;
        return new IntArrayFieldElement(encoding.curve, new int[]{(int) h0, (int) h1, (int) h2, (int) h3, (int) h4, (int) h5, (int) h6, (int) h7, (int) h8, (int) h9});
    }

    @Override
    public boolean equals(Object obj) {
        boolean isCurve = obj instanceof Curve;
        if (!isCurve) {
            return false;
        }
        Curve curve = (Curve) obj;
        return this.version == curve.version && this.basePoint.equals(curve.basePoint);
    }

    @Override
    public int hashCode() {
        return this.basePoint.hashCode();
    }
}
