/*
 * Click handler that resets one of three clock dialogs, chosen by kind, using the button currently
 * checked in a toggle group. Kind 0 targets the color dialog, 1 the text dialog, and any other
 * kind the item picker dialog. The reset itself is done by ClockOptionsDialog.reset, which
 * receives the dialog class and the checked id.
 */
package app.settings;

import android.view.View;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleClickListener implements View.OnClickListener {
  public final ClockSettingsFragment.ClockOptionsDialog fragment;
  public final int kind;
  public final MaterialButtonToggleGroup group;

  public ToggleClickListener(
      ClockSettingsFragment.ClockOptionsDialog fragment, MaterialButtonToggleGroup group, int i) {
    kind = i;
    this.fragment = fragment;
    this.group = group;
  }

  @Override
  public final void onClick(View v) {

    switch (kind) {
      case 0:
        {
          var fragment = this.fragment;
          var group = this.group;
          // getCheckedButtonId returns View.NO_ID when no button is checked, and that value is
          // passed on unchanged.
          int selected = group.getCheckedButtonId();
          fragment.reset(ClockSettingsFragment.ClockColorDialog.class, selected);
          break;
        }

      case 1:
        {
          var fragment = this.fragment;
          var group = this.group;
          int selected = group.getCheckedButtonId();
          fragment.reset(ClockSettingsFragment.ClockTextDialog.class, selected);
          break;
        }

      default:
        {
          var fragment = this.fragment;
          var group = this.group;
          int selected = group.getCheckedButtonId();
          fragment.reset(ClockSettingsFragment.ClockItemPickerDialog.class, selected);
          break;
        }
    }
  }
}
