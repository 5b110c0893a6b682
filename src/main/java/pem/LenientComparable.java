/*
 * isEqual returns true for any arguments, so equals holds between any two LenientComparable
 * instances, and hashCode returns the constant 32 to stay consistent with that.
 */
package pem;

public class LenientComparable {
    public final boolean isEqual(String str, String str2) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LenientComparable)) {
            return false;
        }
        LenientComparable lenientComparable = (LenientComparable) obj;
        return lenientComparable == this || (isEqual(null, null) && isEqual(null, null));
    }

    @Override
    public int hashCode() {
        return 32;
    }
}
