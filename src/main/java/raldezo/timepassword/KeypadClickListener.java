/*
 * Handles keypad taps that build a pattern in a display TextView. Mode 0 hides the panel and
 * clears the display. Every other mode shows the panel and appends the tapped key's text, keeping
 * the display at 8 characters or fewer. A two-character key is appended as one spanned unit that
 * carries a PreviewSpan and an unmarked MarkSpan, which PatternSaveClickListener later reads to
 * rebuild the pattern.
 */
package raldezo.timepassword;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import util.ReflectUtils;

public final class KeypadClickListener implements View.OnClickListener {
    public final View panel;
    public final TextView display;
    public final int mode;

    public KeypadClickListener(View panel, TextView display, int mode) { this.mode = mode;this.panel = panel;this.display = display; }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                    panel.setVisibility(View.GONE);
                    display.setText("");
                    return;
                }
            default: {
                    if (panel.getVisibility()!=View.VISIBLE)
                        panel.setVisibility(View.VISIBLE);

                    {
                        CharSequence source = display.getText();
                        CharSequence delta = ((TextView) v).getText();

                        // A key that does not fit is dropped whole, not cut: with 7 characters
                        // shown, a two-character key (7 + 2 = 9) is ignored, while a one-character
                        // key still fits at 8.
                        if (source.length() + delta.length() <= 8) {//limit the length
                            SpannableStringBuilder merged;

                            if (delta.length() == 2) {
                                PreviewSpan preview = new PreviewSpan(display);
                                {
                                    SpannableStringBuilder item = new SpannableStringBuilder(delta);

                                    item.setSpan(preview, 0, delta.length(), 0);
                                    MarkSpan beginMarkSpan = new MarkSpan(ReflectUtils.dpToPx(display.getContext(), 2));
                                    // New units start unmarked, and the save step writes "^" only
                                    // before spans whose marked is true.
                                    beginMarkSpan.marked = false;
                                    item.setSpan(beginMarkSpan, 0, delta.length(), 0);

                                    merged = new SpannableStringBuilder(source).append(item);
                                }
                            } else
                                merged = new SpannableStringBuilder(source).append(delta);

                            display.setText(merged);
                        }
                    }
                    return;
                }
        }
    }
}
