package crypto.field;

import codec.RokuTvFragment;

/**
 * 32-byte little-endian inputs to Curve.fromBytes. Curve turns A into its zero element and B into
 * its one element. The arrays are shared, so none may be written.
 */
public final class FieldConstants {
    public static final byte[] FIELD_CONST_A = RokuTvFragment.hexToBytes("0000000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_B = RokuTvFragment.hexToBytes("0100000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_C = RokuTvFragment.hexToBytes("0200000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_D = RokuTvFragment.hexToBytes("0400000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_E = RokuTvFragment.hexToBytes("0500000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_F = RokuTvFragment.hexToBytes("0800000000000000000000000000000000000000000000000000000000000000");
}
