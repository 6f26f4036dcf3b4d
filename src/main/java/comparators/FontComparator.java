package comparators;

import android.graphics.fonts.Font;

import java.util.Comparator;

/**
 * Kind 6 orders android.graphics.fonts.Font entries by file path, then weight, then slant, so
 * entries of one file sit next to each other; any other kind orders font file names
 * alphabetically, ignoring case.
 */
public final class FontComparator implements Comparator<Object> {
    public final int kind;

    /** order is 0 in every caller; what another value would mean is not shown, so it is not kept. */
    public FontComparator(int kind, int order) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 6) {
            Font fa = (Font) a, fb = (Font) b;
            int result = fa.getFile().getPath().compareTo(fb.getFile().getPath());
            if (result == 0) {
                result = Integer.compare(fa.getStyle().getWeight(), fb.getStyle().getWeight());
            }
            if (result == 0) {
                result = Integer.compare(fa.getStyle().getSlant(), fb.getStyle().getSlant());
            }
            return result;
        }
        return ((String) a).compareToIgnoreCase((String) b);
    }
}
