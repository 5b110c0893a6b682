package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers in the form the code calls them (the shapes of Kotlin's StringsKt).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence s) {
        // trim() strips only characters up to U+0020, so other Unicode spaces count as content;
        // null throws.
        return s.toString().trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equals(String a, String b, boolean ignoreCase) {
        // Two nulls are equal; null against a non-null is false.
        if (a == null) return b == null;
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Replaces every occurrence; bit 4 of defaults means ignoreCase was not given (false). */
    public static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        // Example: defaults 4 forces a case-sensitive replace even when ignoreCase is true.
        if ((defaults & 4) != 0) ignoreCase = false;
        return ignoreCase
                ? s.replaceAll("(?i)" + Pattern.quote(oldValue), Matcher.quoteReplacement(newValue))
                : s.replace(oldValue, newValue);
    }

    public static String concat(String s, Object o) {
        return s + o;
    }
}
