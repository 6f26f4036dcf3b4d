/*
 * Stores an integer edited through a NumberPickerDialog that is limited to a minimum and maximum
 * read from attributes. An optional format string is passed to the dialog and also used by the
 * summary provider. z opens the dialog and sets dialogShowing. onDismiss clears that flag, so
 * repeated calls to z while a dialog is open do not stack dialogs.
 */
package raldezo.base.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import java.util.Locale;

import lib.app.Styleable;
import lib.common.prefs.NumberPickerDialog;

public class NumberPickerPreference extends Preference implements NumberPickerDialog.Listener,
        DialogInterface.OnDismissListener {

    /**
     * A null format gives the plain decimal text. Otherwise String.format runs with Locale.US so
     * digits are not localized; for example, "%d min" with 5 gives "5 min".
     */
    public static class NumberSummaryProvider implements Preference.f_2 {
        public final String format;
        public NumberSummaryProvider(String format) { this.format = format; }
        @Override public CharSequence a(Preference preference) {
            int current = ((NumberPickerPreference) preference).value;
            return format == null ? Integer.toString(current)
                : String.format(Locale.US, format, current);
        }
    }

    public final String format;
    public int minValue;
    public int maxValue;
    public boolean dialogShowing;
    public int value;
    public boolean hasValue;

    /**
     * Attribute index 1 is the minimum (default 0), index 0 is the maximum (default 100), and
     * index 2 is the format, which is null when absent.
     */
    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.NUMBER_PICKER_PREFERENCE);
        minValue = a.getInt(1, 0);
        maxValue = a.getInt(0, 100);
        format = a.getString(2);
        a.recycle();
    }

    @Override public Object C(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    /**
     * A missing default becomes 0 before it passes through the inherited h.
     */
    @Override public void H(Object defaultValue) {
        updateValue(h(Integer.valueOf(
                (Integer) defaultValue != null ? (Integer) defaultValue : 0)));
    }

    /**
     * The field starts at 0, so storing 0 first would look unchanged. The hasValue flag still
     * forces the first store and the call to K, and t runs only on a real change.
     */
    public final void updateValue(int value) {
        boolean changed = value != this.value;
        if (changed || !hasValue) {
            this.value = value;
            hasValue = true;
            K(value);
            if (changed) {
                t();
            }
        }
    }

    @Override public void z() {
        // The guard ensures only one picker is open at a time.
        if (!dialogShowing) {
            NumberPickerDialog picker =
                new NumberPickerDialog(b_4, value, minValue, maxValue, format, this);
            picker.setTitle(h_3);
            picker.setOnDismissListener(this);
            picker.show();
            dialogShowing = true;
        }
    }

    @Override public void onDismiss(DialogInterface d) {
        dialogShowing = false;
    }
}
