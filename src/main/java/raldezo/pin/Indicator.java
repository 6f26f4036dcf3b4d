package raldezo.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import util.ReflectUtils;

/**
 * A row of max dots, of which the first progress ones are filled: how many keys of the code have
 * been entered.
 */
@SuppressWarnings("javadoc")
public class Indicator extends View {

    /** Told each time the progress is set. */
    public interface ProgressListener {
        void onProgressChanged(Indicator indicator, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float keyGap;
    private int max = 4;
    private int progress;
    private ProgressListener progressListener;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = ReflectUtils.dpToPx(context, 12);
        keyGap = ReflectUtils.dpToPx(context, 16);
        paint.setStrokeWidth(ReflectUtils.dpToPx(context, 1.5f));
        paint.setColor(0xFF424242);
    }

    /**
     * EXACTLY gives the spec size, AT_MOST the smaller of the preferred size and the spec size,
     * UNSPECIFIED the preferred size.
     */
    public static int measureDimension(int preferred, int measureSpec) {
        return View.resolveSize(preferred, measureSpec);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        requestLayout();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (progressListener != null) {
            progressListener.onProgressChanged(this, progress);
        }
    }

    /** The gap between two dots in px. */
    public float getKeyGap() {
        return keyGap;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float stroke = paint.getStrokeWidth();
        int prefWidth = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(max * dotSize + Math.max(0, max - 1) * keyGap + stroke);
        int prefHeight = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(dotSize + stroke);
        setMeasuredDimension(measureDimension(prefWidth, widthMeasureSpec),
                measureDimension(prefHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = max * dotSize + Math.max(0, max - 1) * keyGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) * 0.5f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.5f;
        float radius = dotSize * 0.5f;
        for (int i = 0; i < max; i++) {
            // filled dots for the keys entered, outlined ones for the rest
            paint.setStyle(i < progress ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
            canvas.drawCircle(left + i * (dotSize + keyGap) + radius, cy, radius, paint);
        }
    }
}
