package raldezo.base.ext;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The lock screen's clock. Its referenced ids are, in this order, the time, date and am/pm labels
 * of the parent ConstraintLayout. The date and am/pm labels sit next to the time label at one of
 * ten placements ("Top left", "Top", "Top right", "Right top", "Right bottom", "Bottom right",
 * "Bottom", "Bottom left", "Left bottom", "Left top"), applied at layout.
 */
public class Clock extends ConstraintHelper {
    /** DateUtils flags of the three date formats: weekday and date, abbreviated, numeric. */
    public static final int[] DATE_FLAGS = {
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR,
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_ABBREV_ALL,
            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NUMERIC_DATE};

    /**
     * True for 24-hour time, false for 12-hour time with the am/pm label; null follows the
     * system setting.
     */
    public Boolean format24Hour;
    private int dateFormat;
    // "Bottom": the date under the time; "Right bottom": the marker after the time.
    private int datePosition = 6;
    private int amPosition = 4;

    public Clock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getDatePosition() {
        return datePosition;
    }

    public void setDatePosition(int datePosition) {
        this.datePosition = datePosition;
    }

    public int getAmPosition() {
        return amPosition;
    }

    public void setAmPosition(int amPosition) {
        this.amPosition = amPosition;
    }

    public void set24HourFormat(boolean use24Hour) {
        format24Hour = use24Hour;
    }

    /**
     * Shows the current time, date and am/pm marker. The marker is hidden in 24-hour mode.
     */
    public void refresh() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int[] ids = getReferencedIds();
        TextView time = parent.findViewById(ids[0]);
        TextView date = parent.findViewById(ids[1]);
        TextView am = parent.findViewById(ids[2]);
        boolean use24Hour = format24Hour != null ? format24Hour : DateFormat.is24HourFormat(getContext());
        long now = System.currentTimeMillis();
        time.setText(DateFormat.format(use24Hour ? "HH:mm" : "h:mm", now));
        date.setText(DateUtils.formatDateTime(getContext(), now, DATE_FLAGS[dateFormat]));
        am.setText(DateFormat.format("a", now));
        am.setVisibility(use24Hour ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        super.updatePreLayout(container);
        int[] ids = getReferencedIds();
        int direction = container.getLayoutDirection();
        place(container.getViewById(ids[1]), ids[0], datePosition, direction);
        place(container.getViewById(ids[2]), ids[0], amPosition, direction);
    }

    /**
     * Constrains view to the anchor at placement position (an index of the list above).
     */
    static void place(View view, int anchor, int position, int direction) {
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int unset = ConstraintLayout.LayoutParams.UNSET;
        p.topToTop = p.topToBottom = p.bottomToTop = p.bottomToBottom = p.baselineToBaseline = unset;
        p.leftToLeft = p.leftToRight = p.rightToLeft = p.rightToRight = unset;
        p.startToStart = p.startToEnd = p.endToStart = p.endToEnd = unset;
        switch (position) {
            case 0: // Top left
                p.bottomToTop = anchor;
                p.startToStart = anchor;
                break;
            case 1: // Top
                p.bottomToTop = anchor;
                p.startToStart = p.endToEnd = anchor;
                break;
            case 2: // Top right
                p.bottomToTop = anchor;
                p.endToEnd = anchor;
                break;
            case 3: // Right top
                p.startToEnd = anchor;
                p.topToTop = anchor;
                break;
            case 4: // Right bottom
                p.startToEnd = anchor;
                p.bottomToBottom = anchor;
                break;
            case 5: // Bottom right
                p.topToBottom = anchor;
                p.endToEnd = anchor;
                break;
            case 7: // Bottom left
                p.topToBottom = anchor;
                p.startToStart = anchor;
                break;
            case 8: // Left bottom
                p.endToStart = anchor;
                p.bottomToBottom = anchor;
                break;
            case 9: // Left top
                p.endToStart = anchor;
                p.topToTop = anchor;
                break;
            default: // 6, Bottom
                p.topToBottom = anchor;
                p.startToStart = p.endToEnd = anchor;
                break;
        }
        p.validate();
        p.resolveLayoutDirection(direction);
    }
}
