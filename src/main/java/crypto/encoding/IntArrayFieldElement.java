/*
 * Each operation wraps this element's limbs in a library element and computes there. It then
 * builds a new element of the same curve from the result's bytes, leaving the receiver and the
 * argument as they were. Equality and hashing compare the output of toBytes, so differing limb
 * arrays with equal bytes are equal.
 */
package crypto.encoding;

import java.util.Arrays;

import crypto.field.Curve;
import crypto.field.FieldElement;

import net.i2p.crypto.eddsa.math.Field;
import net.i2p.crypto.eddsa.math.ed25519.Ed25519FieldElement;
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable;

/**
 * An element of the Ed25519 field held as the ten 26/25-bit limbs Curve.fromBytes makes. The
 * arithmetic is net.i2p.crypto:eddsa's Ed25519FieldElement on the same limbs; each result comes
 * back through its canonical bytes and the curve's fromBytes.
 */
public class IntArrayFieldElement extends FieldElement {
    /**
     * A single field from the library's Ed25519 curve spec, shared by every element.
     */
    static final Field ED25519 = EdDSANamedCurveTable.ED_25519_CURVE_SPEC.getCurve().getField();

    public final int[] limbs;

    public IntArrayFieldElement(Curve curve, int[] limbs) {
        super(curve);
        // The array is kept as given, not copied.
        this.limbs = limbs;
    }

    Ed25519FieldElement library() {
        return new Ed25519FieldElement(ED25519, limbs);
    }

    private FieldElement of(net.i2p.crypto.eddsa.math.FieldElement result) {
        return curve.fromBytes(result.toByteArray());
    }

    private static Ed25519FieldElement library(FieldElement element) {
        // The argument must be an IntArrayFieldElement; any other FieldElement throws
        // ClassCastException.
        return ((IntArrayFieldElement) element).library();
    }

    @Override
    public FieldElement add(FieldElement fieldElement) {
        return of(library().add(library(fieldElement)));
    }

    @Override
    public FieldElement invert() {
        return of(library().invert());
    }

    @Override
    public FieldElement multiply(FieldElement fieldElement) {
        return of(library().multiply(library(fieldElement)));
    }

    @Override
    public FieldElement negate() {
        return of(library().negate());
    }

    // this^(2^k) * other: k squarings, then one multiplication.
    @Override
    public FieldElement pow2k(FieldElement other, int k) {
        // Each squaring goes through a byte round trip. For k = 0 this is just this * other; for k
        // = 2 it is ((this^2)^2) * other = this^4 * other.
        FieldElement result = this;
        for (int i = 0; i < k; i++) {
            result = result.square();
        }
        return result.multiply(other);
    }

    @Override
    public FieldElement square() {
        return of(library().square());
    }

    @Override
    public FieldElement subtract(FieldElement fieldElement) {
        return of(library().subtract(library(fieldElement)));
    }

    @Override
    public boolean equals(Object obj) {
        // Elements of another FieldElement class are never equal, even with the same bytes.
        return obj instanceof IntArrayFieldElement && Arrays.equals(toBytes(), ((IntArrayFieldElement) obj).toBytes());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toBytes());
    }
}
