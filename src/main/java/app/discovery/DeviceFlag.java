package app.discovery;

import java.io.Serializable;
import common.ThriftEnum;

/**
 * Integer-backed enum value. equals is not overridden, so separately built instances with the same
 * value are unequal; compare by getValue.
 */
public class DeviceFlag implements ThriftEnum, Serializable {
    public final int value;

    public DeviceFlag(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * The non-zero values are distinct powers of two and can be combined with bitwise OR. NONE is
     * 0.
     */
    public static final DeviceFlag FLAG_1 = new DeviceFlag(1);
    public static final DeviceFlag FLAG_16 = new DeviceFlag(16);
    public static final DeviceFlag FLAG_2 = new DeviceFlag(2);
    public static final DeviceFlag FLAG_4 = new DeviceFlag(4);
    public static final DeviceFlag FLAG_8 = new DeviceFlag(8);
    public static final DeviceFlag NONE = new DeviceFlag(0);
}
