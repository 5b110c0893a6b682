/*
 * Abstract base for field elements bound to a non-null Curve, with the arithmetic left to
 * subclasses. Byte encoding and the sign test both go through the curve's FieldEncoding.
 */
package crypto.field;

import java.io.Serializable;

public abstract class FieldElement implements Serializable {
    public final Curve curve;

    public FieldElement(Curve curve) {
        if (curve == null) {
            throw new IllegalArgumentException("field cannot be null");
        }
        this.curve = curve;
    }

    public abstract FieldElement add(FieldElement fieldElement);

    public abstract FieldElement invert();

    public abstract FieldElement multiply(FieldElement fieldElement);

    public abstract FieldElement negate();

    public abstract FieldElement pow2k(FieldElement other, int k);

    public abstract FieldElement square();

    public abstract FieldElement subtract(FieldElement fieldElement);

    public boolean isNegative() {
        // The sign is the lowest bit of the first encoded byte, and the element is encoded afresh
        // on each call.
        return (this.curve.context.encode(this)[0] & 1) != 0;
    }

    public byte[] toBytes() {
        return this.curve.context.encode(this);
    }
}
