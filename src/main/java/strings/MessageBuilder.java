package strings;

/** Appends the parts to a started message and returns it. */
public final class MessageBuilder {
    public static String build(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
