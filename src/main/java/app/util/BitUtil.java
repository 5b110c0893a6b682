package app.util;

/** Maps a listener notification kind to its switch case: 1 (services updated) to 0, 2 (refresh complete) to 1. */
public class BitUtil {
    public static int toStatus(int kind) {
        // A kind of 1 gives 0 and a kind of 2 gives 1. Any other kind, such as 3 giving 2, matches
        // neither case.
        return kind - 1;
    }
}
