/*
 * Shows a number picker preset to the given count within MIN to MAX; Cancel closes with no
 * callback, and OK reports the picker's current value to the listener.
 */
package retry;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import compat.BaseDialog;

/**
 * Picks the number of wrong attempts (1 to 10) before the intruder photo is taken. OK hands the
 * number to the listener.
 */
public final class RetryCountDialog extends BaseDialog implements DialogInterface.OnClickListener {

    public static final int MIN = 1;
    public static final int MAX = 10;

    public final NumberPicker picker;
    public final RetryActionListener listener;

    public RetryCountDialog(Context context, int count, RetryActionListener listener) {
        super(context);
        this.listener = listener;
        picker = new NumberPicker(context);
        picker.setMinValue(MIN);
        picker.setMaxValue(MAX);
        picker.setValue(count);
        setView(picker);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        // Only the positive button is wired to this dialog's onClick, so onClick can ignore which.
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Read at click time, so it is the value the user last scrolled to.
        listener.onRetryCountSelected(picker.getValue());
    }
}
