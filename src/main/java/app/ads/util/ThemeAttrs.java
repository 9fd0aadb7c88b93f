/*
 * Holds one public static array of ten int values; nothing in this class writes to it or reads it.
 */
package app.ads.util;

public final class ThemeAttrs {
    public static final int[] themeAttrs = new int[]{
            2130969325,
            2130969326,
            2130969327,
            2130969328,
            2130969329,
            2130969330,
            2130969331,
            2130969332,
            2130969333,
            2130969334
    };
}
