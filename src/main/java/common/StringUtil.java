package common;

/** String checks of the device-service framework's mDNS code. */
public final class StringUtil {
    public static boolean isEmpty(String s) {
        // A string of spaces is not empty here.
        return s == null || s.isEmpty();
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
