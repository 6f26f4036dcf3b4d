/*
 * Shares a one-element attribute array that holds only the platform color attribute.
 */
package ads;

public abstract class ColorAttrs {
    public static final int[] COLOR_ATTRS = new int[]{
            android.R.attr.color
    };
}
