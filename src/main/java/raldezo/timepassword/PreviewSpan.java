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
        CharSequence text = display.getText();
        if (!(text instanceof Spanned))
            return;
        Spanned spanned = (Spanned) text;
        int start = spanned.getSpanStart(this);
        int end = spanned.getSpanEnd(this);
        for (MarkSpan span : spanned.getSpans(start, end, MarkSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == end)
                span.marked = !span.marked;
        }
        // redraws the display with the new marks
        display.setText(text);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // no link look
    }
}
