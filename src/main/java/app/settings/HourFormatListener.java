/*
 * Applies the 12-hour switch of the clock options panel to the preview Clock and marks the
 * settings screen changed.
 */
package app.settings;

import android.widget.CompoundButton;

import raldezo.base.ext.Clock;

public final class HourFormatListener implements CompoundButton.OnCheckedChangeListener {
  public final Clock clock;
  public final ClockSettingsFragment screen;

  public HourFormatListener(Clock clock, ClockSettingsFragment screen) {
    this.clock = clock;
    this.screen = screen;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean z) {
    var clock = this.clock;
    // A checked switch means 12-hour, so the clock gets the inverse, and refresh redraws it with
    // the new format.
    clock.set24HourFormat(!z);
    clock.refresh();
    screen.changed = true;
  }
}
