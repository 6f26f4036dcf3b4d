package raldezo.pin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import pinui.AbstractKeypadView;
import pinui.KeyTapListener;

import raldezo.money.R;

import util.ReflectUtils;

/**
 * The ten digit keys of the PIN screen: three rows of 1-9 and 0 in the middle of a fourth row.
 */
@SuppressWarnings("javadoc")
public class Keypad extends AbstractKeypadView {

    public int keySize;
    public int hSpacing;
    public int vSpacing;
    /** first: the background of a key, second: that of the pressed key. */
    public Pair<Drawable, Drawable> keyBackgrounds;
    /** 0 no labels, 1 the digit only, other values the digit and its letters. */
    public int labelStyle = 2;
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float digitTextScale = 0.4f;
    public float letterTextScale = 0.15f;

    public Keypad(Context context, AttributeSet attrs) {
        super(context, attrs);
        keySize = ReflectUtils.dpToPx(context, 72);
        hSpacing = ReflectUtils.dpToPx(context, 24);
        vSpacing = ReflectUtils.dpToPx(context, 12);

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(0x14000000);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(ContextCompat.getColor(context, R.color.kbp));
        keyBackgrounds = new Pair<Drawable, Drawable>(normal, pressed);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(0xDE000000);
    }

    public static void drawKeyBackground(Drawable d, Canvas c, float left, float top, int size) {
        d.setBounds((int) left, (int) top, (int) left + size, (int) top + size);
        d.draw(c);
    }

    /**
     * Draws the text centred in the key square, its centre moved down by offsetY.
     */
    public static void drawLabel(String text, Paint p, Canvas c, float left, float top, float size,
            float offsetY) {
        Paint.FontMetrics fm = p.getFontMetrics();
        float baseline = top + size * 0.5f + offsetY - (fm.ascent + fm.descent) * 0.5f;
        c.drawText(text, left + size * 0.5f, baseline, p);
    }

    public Drawable getKeyBgPressed() {
        return keyBackgrounds.second;
    }

    public void setTapListener(KeyTapListener l) {
        tapListener = l;
    }

    @Override
    public int getCompactWidth() {
        return 3 * keySize + 2 * hSpacing;
    }

    @Override
    public int getCompactHeight() {
        return 4 * keySize + 3 * vSpacing;
    }

    @Override
    public int keyAt(float x, float y) {
        if (x < 0 || y < 0) return -1;
        int column = (int) (x / (keySize + hSpacing));
        int row = (int) (y / (keySize + vSpacing));
        // a point in the gap between keys belongs to no key
        if (x - column * (keySize + hSpacing) >= keySize
                || y - row * (keySize + vSpacing) >= keySize) {
            return -1;
        }
        if (column > 2 || row > 3) return -1;
        if (row < 3) return row * 3 + column;
        // the fourth row holds only 0, in the middle
        return column == 1 ? 9 : -1;
    }
}
