package util;

import org.apache.thrift.TEnum;

/** Bit-mask helpers over the Thrift enums used as flags. */
public class CollectionUtils {
    /** The OR of the values. */
    public static int combineValues(TEnum[] values) {
        int mask = 0;
        for (TEnum value : values) {
            // Example: values 1 and 4 give 5; an empty array gives 0.
            mask |= value.getValue();
        }
        return mask;
    }

    /** Whether the mask has every bit of the value. */
    public static boolean contains(int mask, TEnum value) {
        // A value of 0 is always contained.
        return (mask & value.getValue()) == value.getValue();
    }
}
