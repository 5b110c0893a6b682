package strings;

import text.LogFormatter;

/** Appends the parts to a started message and returns it. */
public final class MessageBuilder {
    public static String build(StringBuilder builder, String... parts) {
        LogFormatter.append(builder, parts);
        // Returns the whole builder, including any text it held before the parts.
        return builder.toString();
    }
}
