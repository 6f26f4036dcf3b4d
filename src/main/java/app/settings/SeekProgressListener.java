/*
 * Moves a view inside a ConstraintLayout as a seek bar changes. It writes the progress fraction
 * into the view's horizontal or vertical bias and marks the settings fragment changed. One
 * instance can serve both bars, since it tells them apart by id.
 */
package app.settings;

import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import raldezo.money.R;

public final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {

  public final View view;
  public final ConstraintLayout.LayoutParams layoutParams;
  public final ClockSettingsFragment fragment;

  public SeekProgressListener(ConstraintLayout.LayoutParams layoutParams, View view, ClockSettingsFragment fragment) {
    this.layoutParams = layoutParams;
    this.view = view;
    this.fragment = fragment;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
    var id = seekBar.getId();
    var layoutParams = this.layoutParams;
    // Converts progress to a fraction: 30 of 100 gives 0.3. seekbar writes horizontalBias, and every
    // other bar writes verticalBias.
    var percent = progress / (float) seekBar.getMax();
    if (id == R.id.seekbar) layoutParams.horizontalBias = percent;
    else layoutParams.verticalBias = percent;
    // Reassigning the same params object makes the view lay itself out again with the new bias.
    view.setLayoutParams(layoutParams);
    fragment.changed = true;
  }

  @Override
  public final void onStartTrackingTouch(SeekBar p1) {}

  @Override
  public final void onStopTrackingTouch(SeekBar p1) {}
}
