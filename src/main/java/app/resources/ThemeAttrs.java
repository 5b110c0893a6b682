/*
 * Exposes one shared array of five integer ids, read by index.
 */
package app.resources;

public final class ThemeAttrs {
    // Styleable attribute ids
    public static final int[] attrs = {16843071, 16843072, 2130969024, 2130969025, 2130969356};
}
