package platform;

/** Adds one digit of a build property (its length in the given radix) to a pseudo device id. */
public class IdDigits {
    public static void append(String value, int radix, StringBuilder id) {
        // Only the remainder counts: length 13 in radix 10 appends '3'.
        id.append(Character.forDigit(value.length() % radix, radix));
    }
}
