/*
 * Checks field arithmetic modulo 2^255 - 19 through a Curve built on a FieldEncoding, byte
 * decoding that reduces modulo q, the rule that one encoding binds one curve, and how an
 * ExtendedPoint maps form indexes.
 */
package crypto.field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import crypto.encoding.FieldEncoding;

import net.i2p.crypto.eddsa.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurveTest {
    // q = 2^255 - 19, little-endian: the Ed25519 field.
    private static final String Q = "edffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff7f";

    private static Curve curve() {
        return new Curve(256, Utils.hexToBytes(Q), new FieldEncoding());
    }

    @Test
    public void fieldArithmeticModQ() {
        Curve curve = curve();
        FieldElement two = curve.fromBytes(FieldConstants.FIELD_CONST_C);
        FieldElement five = curve.fromBytes(FieldConstants.FIELD_CONST_E);
        FieldElement eight = curve.fromBytes(FieldConstants.FIELD_CONST_F);
        // A value times its inverse must give the curve's one element.
        assertEquals(curve.oneElement, two.multiply(two.invert()));
        assertEquals(eight, two.multiply(two).add(two.add(two)));
        // Mixes square, add and subtract in one expression so that a single equality checks all
        // three together.
        assertEquals(eight, five.square().subtract(five.add(eight).add(curve.fromBytes(FieldConstants.FIELD_CONST_D))));
        // Adding a value to its negation must give exactly the zero element.
        assertEquals(curve.zeroElement, five.add(five.negate()));
        // q - 1 = -1: the canonical bytes of 0 - 1
        byte[] minusOne = Utils.hexToBytes(Q);
        // The lowest byte of q is 0xed, so decrementing byte 0 alone gives q - 1 with no borrow
        // into higher bytes.
        minusOne[0]--;
        assertArrayEquals(minusOne, curve.zeroElement.subtract(curve.oneElement).toBytes());
        // "Negative" is an odd low byte.
        assertTrue(curve.oneElement.isNegative());
        assertFalse(two.isNegative());
    }

    @Test
    public void fromBytesReducesAndDropsTheTopBit() {
        Curve curve = curve();
        // q itself reads as 0, and the top bit of byte 31 is not part of the value.
        assertEquals(curve.zeroElement, curve.basePoint);
        byte[] one = FieldConstants.FIELD_CONST_B.clone();
        one[31] = (byte) 0x80;
        // Overwriting byte 31 with just the top bit must still read as one, as that bit is
        // ignored.
        assertEquals(curve.oneElement, curve.fromBytes(one));
        // The top byte here is 0x10, well under q's 0x7f, so the value is already reduced and must
        // round-trip byte for byte.
        byte[] value = Utils.hexToBytes("0123456789abcdeffedcba98765432100123456789abcdeffedcba9876543210");
        assertArrayEquals(value, curve.fromBytes(value).toBytes());
    }

    @Test
    public void anEncodingBindsOneCurveAndPointsSelectTheirForms() {
        FieldEncoding encoding = new FieldEncoding();
        Curve curve = new Curve(256, Utils.hexToBytes(Q), encoding);
        try {
            // Reusing an encoding for a second curve throws IllegalStateException, and the first
            // curve stays bound.
            new Curve(256, Utils.hexToBytes(Q), encoding);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(curve, encoding.curve);
        ExtendedPoint point = new ExtendedPoint(curve, FieldConstants.FIELD_CONST_C, curve.oneElement);
        assertEquals(curve.fromBytes(FieldConstants.FIELD_CONST_D), point.Y);
        // Index 0 gives the affine form, 1 the completed form, 2 nothing and 3 the projective
        // form.
        assertEquals(point.affineForm, point.selectForm(0));
        assertEquals(point.completedForm, point.selectForm(1));
        assertNull(point.selectForm(2));
        assertEquals(point.projectiveForm, point.selectForm(3));
        assertEquals(curve.zeroElement, point.completedForm.X);
    }
}
