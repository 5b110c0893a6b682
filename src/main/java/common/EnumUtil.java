package common;

import app.discovery.AccessLevel;

/** Bit masks of the framework's flag enums. */
public final class EnumUtil {
    public static int toBitmask(AccessLevel[] values) {
        // An empty array gives 0; repeated values change nothing under OR.
        int mask = 0;
        for (AccessLevel value : values) {
            mask |= value.getValue();
        }
        return mask;
    }
}
