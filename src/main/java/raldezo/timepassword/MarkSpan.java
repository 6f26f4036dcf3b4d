package raldezo.timepassword;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws a time password group; a marked group (its digits are reversed) is drawn in a box
 * whose stroke is {@code px} wide.
 */
public class MarkSpan extends ReplacementSpan {
    public final float px;
    public boolean marked = true;

    public MarkSpan(float px) {
        this.px = px;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null)
            paint.getFontMetricsInt(fm);
        // room for the box on both sides
        return Math.round(paint.measureText(text, start, end) + 4 * px);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        canvas.drawText(text, start, end, x + 2 * px, y, paint);
        if (marked) {
            Paint.Style style = paint.getStyle();
            float strokeWidth = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(px);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawRect(x + px / 2, y + metrics.ascent, x + width + 3.5f * px, y + metrics.descent, paint);
            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
        }
    }
}
