package text;

/** Appends the remaining parts to a started message. */
public final class Joiner {
    public static String join(StringBuilder builder, String a, String b, int c) {
        // c is written in decimal: a "n", b "=", c 7 appends "n=7".
        return builder.append(a).append(b).append(c).toString();
    }
}
