/*
 * Holds six fixed 32-byte field constants, each decoded once from 64 hex digits when the class
 * loads. Curve's constructor runs each of them through fromBytes to build its zero and one
 * elements and its other intermediate values.
 */
package crypto.field;

import net.i2p.crypto.eddsa.Utils;

public final class FieldConstants {
    public static final byte[] FIELD_CONST_A = Utils.hexToBytes("0000000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_B = Utils.hexToBytes("0100000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_C = Utils.hexToBytes("0200000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_D = Utils.hexToBytes("0400000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_E = Utils.hexToBytes("0500000000000000000000000000000000000000000000000000000000000000");
    public static final byte[] FIELD_CONST_F = Utils.hexToBytes("0800000000000000000000000000000000000000000000000000000000000000");
}
