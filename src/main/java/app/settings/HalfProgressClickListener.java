/*
 * Moves a SeekBar to the middle of its range when the attached view is clicked.
 */
package app.settings;

import android.view.View;
import android.widget.SeekBar;

public final class HalfProgressClickListener implements View.OnClickListener {
  public final SeekBar bar;

  public HalfProgressClickListener(SeekBar bar, int i) {
    kind = i;
    this.bar = bar;
  }

  @Override
  public final void onClick(View v) {
    var bar = this.bar;
    // Integer division: a max of 100 gives 50, and a max of 101 also gives 50.
    bar.setProgress(bar.getMax() / 2);
  }

  public final int kind;
}
