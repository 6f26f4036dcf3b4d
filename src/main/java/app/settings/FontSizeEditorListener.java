/*
 * Applies a font size typed into a text field to the clock text dialog's selected label when the
 * keyboard's Done action fires, and flags the fragment as changed.
 */
package app.settings;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import utils.BitmapUtils;

public final class FontSizeEditorListener implements TextView.OnEditorActionListener {
  public final ClockSettingsFragment.ClockTextDialog field;
  public final ClockSettingsFragment fragment;

  public FontSizeEditorListener(ClockSettingsFragment.ClockTextDialog field, ClockSettingsFragment fragment) {
    this.field = field;
    this.fragment = fragment;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    boolean result = false;
    var fragment = this.fragment;
    var field = this.field;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      try {
        // Values below 1 are raised to 1, so "-3" or "0.5" give a 1 px size. Text that does not
        // parse, such as an empty field, lands in the catch and shows its message as a toast.
        float fontSize = Math.max(1, Float.parseFloat(view.getText().toString()));
        field.selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        fragment.changed = true;
      } catch (Exception e) {
        BitmapUtils.showToast(view.getContext(), e.getMessage());
      }
      // Done is reported as handled even when parsing fails; other actions return false.
      result = true;
    }
    return result;
  }
}
