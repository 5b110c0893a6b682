/*
 * Defines named int constants implementing Thrift's TEnum. The nonzero values are distinct powers
 * of two and EMPTY_FLAGS is zero, so any set of them can be OR'd into one mask without overlap.
 */
package app.discovery;

import java.io.Serializable;
import org.apache.thrift.TEnum;

public class DeviceFlag implements TEnum, Serializable {
    public final int value;

    /**
     * The constructor is public and equals is not overridden, so compare flags by getValue rather
     * than by reference.
     */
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

    public static final DeviceFlag REQUIRE_DEVICE_CONN_INFO = new DeviceFlag(1);
    public static final DeviceFlag HIGH_BANDWIDTH = new DeviceFlag(16);
    public static final DeviceFlag REQUIRE_DEVICE = new DeviceFlag(2);
    public static final DeviceFlag CONNECTABLE_WHILE_SLEEPING = new DeviceFlag(4);
    public static final DeviceFlag REQUIRE_SYMMETRIC_DISCOVERY = new DeviceFlag(8);
    public static final DeviceFlag EMPTY_FLAGS = new DeviceFlag(0);
    public static final DeviceFlag ALLOW_DIRECT_APP_CONNECTION = new DeviceFlag(32);
}
