package app.errors;

import java.util.Locale;

/** Normalizes an explorer or channel name: trimmed, lower case. */
public class CodeUtils {
    public static String normalize(String name) {
        // Locale.US keeps the result independent of the device's locale.
        return name.trim().toLowerCase(Locale.US);
    }
}
