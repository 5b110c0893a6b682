package text;

/** Appends the parts to a started message. */
public final class LogFormatter {
    public static void append(StringBuilder builder, String... parts) {
        // Parts go in order with no separator; a null part adds "null".
        for (String part : parts) {
            builder.append(part);
        }
    }
}
