/*
 * Holds the attribute resource identifiers of one styleable. The order of the array matters,
 * because an attribute's position is the index used to read it from a TypedArray.
 */
package fastscroll.attrs;

public final class FastScrollerAttrs {

    /**
     * Attribute resource identifiers of a styleable.
     */
    public static final int[] attrs = new int[]{
            2130968959,
            2130968960,
            2130968961,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968969,
            2130968970,
            2130968971,
            2130968972,
            2130968973,
            2130968974
    };
}
