/*
 * Backs an email-address setting whose value is edited in a dialog rather than inline. Clicking
 * the preference runs z, which inflates an edit field prefilled with the stored address and hands
 * the OK button to DialogClickListener together with this preference, the field and the dialog.
 * setEmail is the single path that stores a value. The dialogShowing flag, set when the dialog
 * opens and cleared in onDismiss along with pendingValue, keeps a second click from stacking
 * another dialog.
 */
package raldezo.intruder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.preference.Preference;

import b.b.c.k;

import util.listeners.DialogClickListener;

import raldezo.money.R;

public class EmailPreference extends Preference implements DialogInterface.OnDismissListener {
    public String email;
    public boolean hasValue;
    public boolean dialogShowing;
    public String pendingValue;
    @SuppressWarnings("unused")
    public EmailPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EmailPreference(Context context) {
        super(context, null);
    }
    @Override
    public Object C(TypedArray a, int index) {
        return a.getString(index);
    }
    @Override
    public void H(Object defaultValue) {
        setEmail(i((String) defaultValue));
    }
    @Override
    public void z() {
        // While a dialog is already open a repeated click ends here, so at most one dialog exists
        // until onDismiss clears the flag.
        if (dialogShowing) {
            return;
        }
        View view = LayoutInflater.from(b_4).inflate(R.layout.ed, new FrameLayout(b_4), false);
        final EditText edit = (EditText) view.findViewById(R.id.edit);
        // An empty or null stored address leaves the field blank; otherwise the cursor is placed
        // after the last character.
        if (!TextUtils.isEmpty(email)) {
            String orig = email;
            edit.setText(orig);
            if (orig != null) {
                edit.setSelection(orig.length());
            }
        }
        k.a_2 b = new k.a_2(b_4);
        // dialog title and content view
        b.a.d = h_3;
        b.a.p = view;
        b.c(android.R.string.ok, null);
        b.b(android.R.string.cancel, null);
        b.a.k = this;
        final k alertDialog = b.d();
        // The OK listener is attached after the dialog is built, replacing the null one passed to
        // b.c, so DialogClickListener decides what OK does.
        alertDialog.c(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogClickListener(this, edit, alertDialog));
        dialogShowing = true;
    }
    public final void setEmail(String email) {
        // The value is stored and passed to L when it differs or nothing is stored yet; t() runs
        // only on a real change, so repeating the same address after the first call does nothing.
        boolean dirty = !TextUtils.equals(this.email, email);
        if (dirty || !hasValue) {
            this.email = email;
            hasValue = true;
            L(email);
            if (dirty) {
                t();
            }
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
        pendingValue = null;
    }

}
