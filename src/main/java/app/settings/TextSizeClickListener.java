/*
 * Steps the selected clock label's text size by one pixel per click, down for direction 0 and up
 * otherwise, keeping it between 1 and 9999 px. After a change, it marks the fragment as changed
 * and rewrites the preview field with the rounded size.
 */
package app.settings;

import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class TextSizeClickListener implements View.OnClickListener {

    /**
     * @param holder The dialog holding the label whose text size is edited.
     * @param inc    0 to decrease the text size by one pixel, any other value to increase it.
     */
    public TextSizeClickListener(ClockSettingsFragment.ClockTextDialog holder, EditText preview, ClockSettingsFragment parent, int inc) {
        this.holder = holder;
        this.preview = preview;
        this.fragment = parent;
        this.direction = inc;
    }

    public final ClockSettingsFragment fragment;
    public final ClockSettingsFragment.ClockTextDialog holder;
    public final int direction;
    public final EditText preview;


    @Override
    public final void onClick(final View v) {
        float textSize;
        switch (direction) {
            case 0:
                textSize = holder.selectedLabel.getTextSize() - 1;
                // A step that would leave the range returns before marking the fragment changed or
                // touching the preview.
                if (textSize < 1) return;
                holder.selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                break;

            default:
                textSize = holder.selectedLabel.getTextSize() + 1;
                if (textSize > 9999) return;
                holder.selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        fragment.changed = true;
        // For example, 22.6 px plus one gives 23.6, which the preview shows as 24.
        final String str = String.valueOf(Math.round(textSize));
        final TextView text = preview;
        text.setText(null);
        text.append(str);
    }
}
