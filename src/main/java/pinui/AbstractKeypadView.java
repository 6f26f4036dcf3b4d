/*
 * Draws a ten-key numeric keypad, measures it and turns touches into key taps. onMeasure works out
 * a preferred size from the padding plus the subclass's compact size, and stores a shrink factor
 * in scale. onDraw and onTouchEvent both apply that factor around the view's centre: onDraw scales
 * forward, and onTouchEvent maps touch points back into content coordinates for keyAt. The key
 * pressed on ACTION_DOWN is held in pressedKey and redrawn with the pressed background, and it is
 * sent to the tap listener as its digit only if ACTION_UP lands on the same key. The view must
 * also be a Keypad and its listener a PinController, since both are cast.
 */
package pinui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import android.util.Pair;

import raldezo.pin.Indicator;
import raldezo.pin.Keypad;

@SuppressWarnings("javadoc")
public abstract class AbstractKeypadView extends View {

    /**
     * Receives completed taps; onTouchEvent casts it to PinController, so only that type can be
     * set here.
     */
    public KeyTapListener tapListener;

    /**
     * Content shrink factor, recomputed on every measure: 1 when the preferred size fits, below 1
     * otherwise, and never above 1 as set by onMeasure.
     */
    public float scale = 1;

    public AbstractKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getCompactWidth ();

    public abstract int getCompactHeight ();

    /**
     * Left edge of the content, centring the compact width inside the padded area in unscaled
     * coordinates; e.g. width 500, padding 10 and 10, compact width 300 gives 10 + (500 - 20 -
     * 300) * 0.5 = 100.
     */
    public final float getContentX () {
        return getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd() - getCompactWidth()) * 0.5f;
    }

    public final float getContentY () {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - getCompactHeight()) * 0.5f;
    }

    /**
     * Returns the key that the specific x/y point belongs to, or -1 if not belonging to any key. The
     * origin of the x/y point is the top-left point of the CONTENT (i.e. without padding).
     */
    public abstract int keyAt (float x, float y);

    /** Draws the ten digit keys. */
    @Override
    public final void onDraw (Canvas c) {
        super.onDraw(c);

        // Nothing is drawn before layout gives the view a size.
        if (getWidth() <= 0 || getHeight() <= 0) return;

        // The restore after the loop undoes this save, so the scale and translate don't carry over
        // to later drawing on the canvas.
        c.save();
        // Scaling pivots on the view centre, which the inverse mapping in onTouchEvent assumes.
        if (scale < 1) {
            float centerX = getWidth() * 0.5f;
            float centerY = getHeight() * 0.5f;
            c.scale(scale, scale, centerX, centerY);
        }
        c.translate(getContentX(), getContentY());

        // Layout sizes and paints come from the Keypad subclass; a subclass that isn't a Keypad
        // throws ClassCastException here.
        Keypad keypad = (Keypad) this;
        for (int i = 0; i < 10; i++) {
            // keys 1-9 fill three rows, key 0 sits in the middle of the fourth row
            int row = i / 3;
            // Index i draws the digit at position i in "1234567890"; e.g. i = 4 is '5' at row 1,
            // column 1, and i = 9 is '0' at row 3, forced to column 1.
            int column = row == 3 ? 1 : i % 3;
            int keySize = keypad.keySize;
            float left = (keypad.hSpacing + keySize) * column;
            float top = (keypad.vSpacing + keySize) * row;
            Pair backgrounds = keypad.keyBackgrounds;
            // The second drawable of the pair marks the pressed key, and the first marks every
            // other key.
            Keypad.drawKeyBackground((Drawable) (i == pressedKey ? backgrounds.second : backgrounds.first),
                    c, left, top, keySize);

            char digit = "1234567890".charAt(i);
            // Label style 0 draws no text, 1 draws the digit centred, and any other value draws
            // the digit plus its phone letters.
            if (keypad.labelStyle != 0) {
                Paint paint = keypad.labelPaint;
                float size = keySize;
                paint.setTextSize(keypad.digitTextScale * size);
                String text;
                float offsetY;
                if (keypad.labelStyle == 1) {
                    // digit only
                    text = String.valueOf(digit);
                    offsetY = 0;
                } else {
                    // digit raised, its letters below it
                    Keypad.drawLabel(String.valueOf(digit), paint, c, left, top, size,
                            digit != '0' ? -keySize * 0.12f : 0);
                    // By this point the digit has been drawn raised by 12% of the key size, except
                    // '0', which stays centred; the letters then go 24% of the key size below
                    // centre at the letter text scale.
                    switch (digit) {
                        case '2':
                            text = "ABC";
                            break;
                        case '3':
                            text = "DEF";
                            break;
                        case '4':
                            text = "GHI";
                            break;
                        case '5':
                            text = "JKL";
                            break;
                        case '6':
                            text = "MNO";
                            break;
                        case '7':
                            text = "PQRS";
                            break;
                        case '8':
                            text = "TUV";
                            break;
                        case '9':
                            text = "WXYZ";
                            break;
                        default:
                            text = null;
                            break;
                    }
                    // '1' and '0' have no letters and skip the second drawLabel; continue still
                    // reaches restore, which sits after the loop.
                    if (text == null) {
                        continue;
                    }
                    paint.setTextSize(size * keypad.letterTextScale);
                    offsetY = size * 0.24f;
                }
                Keypad.drawLabel(text, paint, c, left, top, size, offsetY);
            }
        }

        c.restore();
    }

    /**
     * Measures the preferred size; if it doesn't fit, the content is scaled down and, for AT_MOST
     * specs, the view shrinks to the scaled size.
     */
    @Override
    public final void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int prefWidth = getPaddingStart() + getCompactWidth() + getPaddingEnd();
        int prefHeight = getPaddingTop() + getCompactHeight() + getPaddingBottom();
        int w = Indicator.measureDimension(prefWidth, widthMeasureSpec);
        int h = Indicator.measureDimension(prefHeight, heightMeasureSpec);

        scale = 1;
        if (w < prefWidth || h < prefHeight) {
            // The smaller ratio keeps both axes within the measured size; e.g. preferred 300 x 400
            // measured as 240 x 400 gives scale min(0.8, 1.0) = 0.8.
            scale = Math.min(w / (float) prefWidth, h / (float) prefHeight);
            // Under AT_MOST the view also shrinks to the scaled content, rounding up; in the
            // example above, an AT_MOST height becomes ceil(400 * 0.8) = 320 while the width stays
            // 240. Other modes keep the measured size.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                if (prefWidth * scale < w) {
                    w = (int) Math.ceil(prefWidth * scale);
                }
            }
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                if (prefHeight * scale < h) {
                    h = (int) Math.ceil(prefHeight * scale);
                }
            }
        }
        setMeasuredDimension(w, h);
    }

    public int pressedKey = -1;
    /**
     * Repaints only on a change, so setting the same key again costs no redraw.
     */
    public final void setPressedKey (int newValue) {
        if (pressedKey != newValue) {
            pressedKey = newValue;
            invalidate();
        }
    }

    public boolean touchEnabled = true;

    // event conversion: (View -> ScaledView) -> KeypadView

    @Override
    public boolean onTouchEvent (final MotionEvent event) {
        // With touch disabled, events get plain View handling and no key is ever pressed.
        if (!touchEnabled) return super.onTouchEvent(event);

        float x = event.getX();
        // Undoes the centre-pivot scale, then shifts to the content origin that keyAt expects;
        // e.g. width 200, scale 0.5 and touch x 150 give (150 - 100) / 0.5 + 100 = 200, minus
        // getContentX().
        x = (x - getWidth() * 0.5f) / scale + getWidth() * 0.5f - getContentX();

        float y = event.getY();
        y = (y - getHeight() * 0.5f) / scale + getHeight() * 0.5f - getContentY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressedKey(keyAt(x, y));
                // Returning false when the touch misses every key means this view does not take
                // the rest of the gesture.
                if (pressedKey == -1) return false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving within the pressed key keeps the press; moving off it falls through and
                // clears it, so a later UP cannot tap.
                if (pressedKey < 0 || pressedKey == keyAt(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // An UP counts as a tap only on the key that was pressed on DOWN.
                if (pressedKey < 0) break;
                if (pressedKey != keyAt(x, y)) {
                    break;
                }

                if (tapListener != null) {
                    // pressedKey indexes the same digit string as onDraw, so index 9 sends '0'.
                    char letter = "1234567890".charAt(pressedKey);
                    ((PinController) tapListener).onKey(letter);
                }
                // The click sound plays for each accepted tap, even when no listener is set.
                playSoundEffect(SoundEffectConstants.CLICK);
                break;
            default:
                // Other actions leave the press as it is.
                return true;
        }

        // CANCEL, a move off the key and every UP end the press here and repaint.
        setPressedKey(-1);
        return true;
    }
}
