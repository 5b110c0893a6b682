/*
 * Holds a point as X decoded from bytes, Y computed as X plus X, and a caller-supplied Z, together
 * with three precomputed PointForm variants built from the curve's zero and one elements.
 * selectForm returns one of those variants by code. Equality and hashing use the curve, X and Z.
 */
package crypto.field;

import java.io.Serializable;

public class ExtendedPoint implements Serializable {
    public final PointForm affineForm;
    public final PointForm completedForm;
    public final Curve curve;
    public final FieldElement X;
    public final FieldElement Y;
    public final FieldElement Z;
    public final PointForm projectiveForm;

    public ExtendedPoint(Curve curve, byte[] v, FieldElement fieldElement) {
        this.curve = curve;
        this.X = curve.fromBytes(v);
        this.Y = this.X.add(this.X);
        this.Z = fieldElement;
        FieldElement fieldElement2 = curve.zeroElement;
        FieldElement fieldElement3 = curve.oneElement;
        this.affineForm = PointForm.affine(this, fieldElement2, fieldElement3, fieldElement3);
        FieldElement fieldElement4 = curve.zeroElement;
        FieldElement fieldElement5 = curve.oneElement;
        this.completedForm = PointForm.completed(this, fieldElement4, fieldElement5, fieldElement5, fieldElement4);
        FieldElement fieldElement6 = curve.oneElement;
        // fieldElement4 still holds the curve's zeroElement taken for the completed form above.
        this.projectiveForm = PointForm.projective(this, fieldElement6, fieldElement6, fieldElement4);
    }

    /**
     * Codes map 0 to affine, 1 to completed and 3 to projective; 2 and any other value give null.
     */
    public PointForm selectForm(int v) {
        int i = v;
        if (i != 0) {
            return i != 1 ? i != 3 ? null : this.projectiveForm : this.completedForm;
        }
        return this.affineForm;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ExtendedPoint)) {
            return false;
        }
        ExtendedPoint extendedPoint = (ExtendedPoint) obj;
        // Y is left out because the constructor derives it from X.
        return this.curve.equals(extendedPoint.curve) && this.X.equals(extendedPoint.X) && this.Z.equals(extendedPoint.Z);
    }

    @Override
    public int hashCode() {
        return this.curve.hashCode() ^ this.X.hashCode() ^ this.Z.hashCode();
    }
}
