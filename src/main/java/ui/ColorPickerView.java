/*
 * Keeps the colour as one hue-saturation-value array that setColor and touch gestures write and
 * onDraw reads, and follows every write with a redraw and a listener call. The upper square shows
 * saturation and brightness for the current hue, and the strip below it shows all hues. A gesture
 * is bound on ACTION_DOWN to whichever part it starts on.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import util.ReflectUtils;

/**
 * A colour picker: a saturation (left to right) and brightness (top to bottom) square for the
 * current hue, above a hue bar. Every colour set or touched is reported to the listener.
 */
public class ColorPickerView extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight, gap, pickerHeight;
    private OnColorChangeListener listener;
    /**
     * Set on ACTION_DOWN and kept for the moves and the release of that gesture.
     */
    private boolean trackingHue;

    public ColorPickerView(Context context) {
        super(context);
        barHeight = ReflectUtils.dpToPx(context, 32);
        gap = ReflectUtils.dpToPx(context, 12);
        pickerHeight = ReflectUtils.dpToPx(context, 200);
    }

    public void setColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
        // The reported colour is rebuilt from hsv, so it is fully opaque whatever alpha the given
        // colour had.
        notifyColor();
    }

    private void notifyColor() {
        if (listener != null) {
            listener.onColorChanged(Color.HSVToColor(hsv));
        }
    }

    private int squareHeight() {
        // At least 1 so the touch code never divides by zero; before layout the height is 0, and
        // this gives 1.
        return Math.max(1, getHeight() - barHeight - gap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(pickerHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = squareHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE,
                Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        // Layered over the first gradient, transparent at the top and black at the bottom, so
        // brightness falls from 1 to 0 going down.
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // Stops at hues 0, 60, ... 300, and the seventh at 360 % 360 = 0, so the bar ends on
            // red again.
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        float barTop = h + gap;
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, barTop, w, barTop + barHeight, paint);
        paint.setShader(null);
        // Rings mark the picked saturation/brightness and hue.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barHeight / 10f);
        // Black over the brighter half of the square and white over the darker half, so the ring
        // stays visible.
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[1] * w, (1f - hsv[2]) * h, barHeight / 4f, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(hsv[0] / 360f * w, barTop + barHeight / 2f, barHeight / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A gesture stays with the part it started on.
            trackingHue = event.getY() > squareHeight();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Horizontal position as 0 to 1, clamped for drags past either edge.
        float x = Math.min(1f, Math.max(0f, event.getX() / Math.max(1, getWidth())));
        if (trackingHue) {
            // Capped so the right edge keeps the hue below 360.
            hsv[0] = Math.min(359.9f, x * 360f);
        } else {
            hsv[1] = x;
            hsv[2] = 1f - Math.min(1f, Math.max(0f, event.getY() / squareHeight()));
        }
        invalidate();
        notifyColor();
        return true;
    }
}
