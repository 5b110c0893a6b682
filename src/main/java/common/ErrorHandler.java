package common;

/** Null-safe comparisons used by the mDNS advertiser. */
public final class ErrorHandler {
    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; null and non-null never are.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
