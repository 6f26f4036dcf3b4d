/*
 * Connects the keypad, progress indicator, title and action button of a PIN view, and drives entry
 * through the current state. onKey appends to or deletes from the state's buffer and mirrors its
 * length on the indicator. Once the buffer reaches the indicator's maximum, onKey either commits
 * the state or reports a failure and shakes the indicator. state is assigned from outside after
 * construction and can be replaced by the state itself, as NumericPassword does when confirming.
 * The constructor also tints the action button's ripple with the keypad's pressed-key colour.
 */
package pinui;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import app.text.ProgressController;

import callbacks.ProgressCallbacks;

import clicks.ClickCallbacks;

import androidx.core.content.ContextCompat;

import workmodel.FragmentHelper;

import androidx.constraintlayout.widget.ConstraintLayout;

import raldezo.money.R;
import raldezo.pin.Indicator;
import raldezo.pin.Keypad;
import raldezo.timepassword.TimePasswordText;

import util.ReflectUtils;

/**
 * An independent component in charge of managing PIN input UI and plumbing behaviours, like
 * animation and validation etc.
 */
@SuppressWarnings("javadoc")
public final class PinController implements KeyTapListener {
    public final TextView title;
    public final Indicator indicator;
    public final Keypad keypad;
    public final TextView actionButton;
    public final PinCallback callback;

    /** Constructor. */
    public PinController(final View NO_ACCEPT_view, PinCallback callback) {
        // The other views are found inside the title's parent, so the indicator, keypad and action
        // button must sit in that parent.
        title = NO_ACCEPT_view.findViewById(R.id.text);
        View body = (View) title.getParent();
        indicator = body.findViewById(R.id.indicator);
        keypad = body.findViewById(R.id.keypad);
        keypad.setTapListener(this);

        this.actionButton = body.findViewById(R.id.text2);

        this.callback = callback;

        // Reads the pressed-key colour from whichever drawable type backs it, so the action
        // button's ripple matches the keys.
        Drawable bg = keypad.getKeyBgPressed();
        Integer color = null;
        if (bg instanceof ShapeDrawable) {
            color = ((ShapeDrawable) bg).getPaint().getColor();
        } else if (bg instanceof GradientDrawable) {
            // GradientDrawable.getColor exists only from API 24 (N); older versions read the
            // private fill paint by reflection, and a failure there leaves color null for the
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ColorStateList colorList = ((GradientDrawable) bg).getColor();
                if (colorList != null) {
                    color = colorList.getDefaultColor();
                }
            } else {
                GradientDrawable bg1 = (GradientDrawable) bg;
                try {
                    Paint p = (Paint) ReflectUtils.getFieldValue(bg1, "mFillPaint");
                    color = p.getColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (bg instanceof ColorDrawable) {
            color = ((ColorDrawable) bg).getColor();
        }
        if (color == null) {
            // fallback to the default pressed-key color
            color = ContextCompat.getColor(keypad.getContext(), R.color.kbp);
        }
        ColorStateList colorStateList = ColorStateList.valueOf(color);

        Shape shape = new OvalShape();
        Drawable mask = new ShapeDrawable(shape);
        // The oval mask limits the ripple to a circle, and with no content drawable the button
        // shows only the ripple.
        RippleDrawable ripple = new RippleDrawable(colorStateList, null, mask);
        actionButton.setBackground(ripple);

        // Without a bottom inset, the button gets a 16 dp bottom margin.
        if (!FragmentHelper.hasBottomInset(actionButton)) {
            // These layout params must be ConstraintLayout.LayoutParams, or the cast throws.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
            lp.bottomMargin = ReflectUtils.dpToPx(actionButton.getContext(), 16);
            actionButton.setLayoutParams(lp);
        }

        // The button label depends on whether the indicator already shows progress at construction
        // time.
        if (indicator.getProgress() > 0) {
            actionButton.setText(R.string.pnd);
        } else {
            actionButton.setText(R.string.pnc);
        }

        indicator.setProgressListener(new ProgressCallbacks(21, this));

        actionButton.setOnClickListener(new ClickCallbacks(11, this));
    }

    /** Sets the code for verification. */
    public void setCode(String code) {
        // The exact-class check excludes PatternPassword and every other state, so setCode has no
        // effect on them.
        if (state.getClass() != NumericPassword.class) return;
        state.reset();
        NumericPassword numericPassword = (NumericPassword) state;
        CharSequence expected = numericPassword.expected;
        if (expected != null) numericPassword.firstEntry = false;

        boolean isNumberPassword = true;
        for (int i = 0; i < code.length(); i++) {
            if (!Character.isDigit(code.charAt(i))) {
                isNumberPassword = false;
                break;
            }
        }

        // Same rule as the NumericPassword constructor: digit-only codes stay Strings, and others
        // become TimePasswordText.
        numericPassword.expected = isNumberPassword ? code : new TimePasswordText(code);
    }

    /**
     * Null until a caller assigns it; onKey ignores keys while it is null.
     */
    public ProgressController state;

    public void onKey(final char letter) {
        if (state == null) return;
        StringBuilder seq = state.getBuffer();
        // This check also applies to '-', so while the buffer is full no key, backspace included,
        // changes it.
        if (seq.length() >= indicator.getMax()) {
            // the buffer is already full
            return;
        }
        // onInput fires for each key that passes the full-buffer check, before the key is handled.
        callback.onInput();

        // '-' is the backspace key: it deletes one character; on empty input it lets the state
        // take the key via isSkipped, and otherwise goes back.
        if (letter == '-') {
            if (seq.length() > 0) {
                seq.setLength(seq.length() - 1);
                indicator.setProgress(seq.length());
            } else if (state.isSkipped()) {
                // eat key;
            } else {
                callback.onBack();
            }
        } else {
            seq.append(letter);
            indicator.setProgress(seq.length());

            // Checking happens only at full length; e.g. with a maximum of 4, the fourth digit
            // triggers it and no earlier one does.
            if (seq.length() == indicator.getMax()) {
                if (state.isAnimating()) {
                    // the input is accepted
                    state.commitText();
                } else {
                    // mismatch: notify the callback and shake the indicator
                    final PinController controller = (PinController) state.target;
                    state.getIndex();
                    controller.callback.onFail();
                    // The shake distance is the indicator's key gap, and the end listener receives
                    // the state.
                    ObjectAnimator shake = ReflectUtils.shake(controller.indicator,
                            controller.indicator.getKeyGap());
                    shake.addListener(new androidx.appcompat.widget.ShakeEndListener(12, state));
                    shake.start();
                }
            }
        }
    }
}
