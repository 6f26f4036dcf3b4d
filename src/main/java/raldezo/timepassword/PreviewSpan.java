package raldezo.timepassword;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A time component in the pattern editor's display: a tap marks or unmarks it (the
 * {@link MarkSpan} on the same range).
 */
public class PreviewSpan extends ClickableSpan {
    public final TextView display;

    public PreviewSpan(TextView display) {
        this.display = display;
    }

    @Override
    public void onClick(View widget) {
        // the display holds this span, so its text is Spanned
        Spanned spanned = (Spanned) display.getText();
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        for (MarkSpan span : spanned.getSpans(start, end, MarkSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == end)
                span.marked = !span.marked;
        }
        // redraws the display with the new marks
        display.setText(spanned);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // no link look
    }
}
