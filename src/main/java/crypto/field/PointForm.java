package crypto.field;

import java.io.Serializable;

/**
 * A point of an ExtendedPoint's curve in one of its coordinate forms: affine (X, Y, Z), completed
 * (X, Y, Z, T) or projective (three coordinates, T unused).
 */
public class PointForm implements Serializable {
    public final ExtendedPoint curve;
    public final FieldElement X;
    public final FieldElement Y;
    public final FieldElement Z;
    public final FieldElement T;

    /**
     * Package-private, so other code builds points through the three factories.
     */
    PointForm(ExtendedPoint curve, FieldElement x, FieldElement y, FieldElement z, FieldElement t) {
        this.curve = curve;
        this.X = x;
        this.Y = y;
        this.Z = z;
        this.T = t;
    }

    public static PointForm affine(ExtendedPoint curve, FieldElement x, FieldElement y, FieldElement z) {
        // Affine and projective both leave T null; only completed sets all four.
        return new PointForm(curve, x, y, z, null);
    }

    public static PointForm completed(ExtendedPoint curve, FieldElement x, FieldElement y, FieldElement z, FieldElement t) {
        return new PointForm(curve, x, y, z, t);
    }

    public static PointForm projective(ExtendedPoint curve, FieldElement x, FieldElement y, FieldElement z) {
        return new PointForm(curve, x, y, z, null);
    }
}
