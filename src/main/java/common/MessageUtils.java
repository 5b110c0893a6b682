/*
 * Joins two strings; a null side becomes the text null.
 */
package common;

public final class MessageUtils {
    public static String concat(String a, String b) {
        return a + b;
    }
}
