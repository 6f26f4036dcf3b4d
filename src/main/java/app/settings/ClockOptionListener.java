/*
 * Reacts when a toggle-group button is checked, in one of two modes picked by kind. With kind 0 it
 * replaces the options panel of a clock dialog with the date, AM/PM or time layout. It then wires
 * that panel's controls to the Clock and the time view in the parent ClockSettingsFragment. Any
 * other kind rewrites the hour pattern on a list of chips. Uncheck events do nothing in either
 * mode, and fragment and data must match the kind: for 0 a ClockOptionsDialog and its content
 * ViewGroup, otherwise a TimePasswordFragment and a List of Chip.
 */
package app.settings;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;

import java.util.List;

import raldezo.base.ext.Clock;
import raldezo.money.R;
import raldezo.timepassword.TimePasswordFragment;
import app.support2.CommonUtils;
import util.ReflectUtils;

public final class ClockOptionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public final Fragment fragment;
  public final Object data;
  /**
   * 0 selects the clock options panel branch, and every other value selects the chip pattern
   * branch.
   */
  public final int kind;

  public ClockOptionListener(Fragment fragment, Object data, int i) {
    kind = i;
    this.fragment = fragment;
    this.data = data;
  }

  @Override
  public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean checked) {

    int paddingEnd = 0;
    switch (kind) {
      case 0:
        {
          var fragment = (ClockSettingsFragment.ClockOptionsDialog) this.fragment;
          ViewGroup content = (ViewGroup) data;
          if (checked) {
            var view =
                fragment
                    .getLayoutInflater()
                    .inflate(
                        id == R.id.date ? R.layout.ckd : id == R.id.am ? R.layout.cka : R.layout.ckt,
                        content,
                        false);
            // Keeps the first two and last two children and drops everything between them, so the
            // new panel lands at index 2. With 5 children one old panel is removed; with 4 none
            // is.
            content.removeViews(2, content.getChildCount() - 4);
            content.addView(view, 2);
            ClockSettingsFragment activity;
            View v;
            // Each branch needs both the parent fragment and its view, because the controls read
            // the live Clock or time view. If either is missing, the panel is shown without values
            // or listeners.
            if (id == R.id.date
                && (activity = (ClockSettingsFragment) fragment.getParentFragment()) != null
                && (v = activity.getView()) != null) {
              var clock = (Clock) v.findViewById(R.id.clock);
              int dateFormat = clock.getDateFormat();
              // Each index doubles as the date format code 0, 1 or 2. So labels[i] is today's date
              // rendered with the flags for format i, and the dropdown position matches
              // clock.getDateFormat().
              var formats = new CharSequence[] {"0", "1", "2"};
              Context context = view.getContext();
              var labels = new String[3];
              long now = System.currentTimeMillis();
              for (int index = 0; index < 3; index++) {
                int format = Integer.parseInt(formats[index].toString());
                labels[index] =
                    DateUtils.formatDateTime(
                        context, now, format != 1 ? format != 2 ? 26 : 655386 : 524314);
              }
              fragment.setupDropdown(view, R.id.text, "df", dateFormat, labels);
              fragment.setupPositionDropdown(view, R.id.text2, "dp", clock.getDatePosition());
            } else if (id == R.id.am
                && (activity = (ClockSettingsFragment) fragment.getParentFragment()) != null
                && (v = activity.getView()) != null) {
              var clock = (Clock) v.findViewById(R.id.clock);
              var switchView = (CompoundButton) view.findViewById(R.id.switch2);
              Boolean use24Hour = clock.format24Hour;
              // The switch means 12-hour, so it shows the inverse of the clock's setting. A null
              // format24Hour falls back to the system 24-hour preference, and HourFormatListener
              // inverts the value back on change.
              switchView.setChecked(
                  !(use24Hour != null
                      ? use24Hour.booleanValue()
                      : DateFormat.is24HourFormat(clock.getContext())));
              switchView.setOnCheckedChangeListener(new HourFormatListener(clock, activity));
              fragment.setupPositionDropdown(view, R.id.text, "ap", clock.getAmPosition());
            } else if ((activity = (ClockSettingsFragment) fragment.getParentFragment()) != null && (v = activity.getView()) != null) {
              var clockView = v.findViewById(R.id.time);
              var param = (ConstraintLayout.LayoutParams) clockView.getLayoutParams();
              var listener = new SeekProgressListener(param, clockView, activity);
              var seek = (SeekBar) view.findViewById(R.id.seekbar);
              // horizontalBias and verticalBias hold progress/max fractions written by SeekProgressListener. Scaling by
              // max restores the thumb: 0.35 with max 100 gives 35.
              seek.setProgress(Math.round(seek.getMax() * param.horizontalBias));
              // The progress is restored before the listener is attached, so opening the panel
              // does not mark the fragment changed. One listener serves both bars and tells them
              // apart by id.
              seek.setOnSeekBarChangeListener(listener);
              // The chip recentres its bar, which goes through the listener and so does move the
              // view and set changed.
              view.findViewById(R.id.chip).setOnClickListener(new HalfProgressClickListener(seek, 0));
              seek = (SeekBar) view.findViewById(R.id.seekbar2);
              seek.setProgress(Math.round(seek.getMax() * param.verticalBias));
              seek.setOnSeekBarChangeListener(listener);
              view.findViewById(R.id.chip2).setOnClickListener(new HalfProgressClickListener(seek, 1));
            }
          }
          break;
        }

      default:
        {
          var tfragment = (TimePasswordFragment) fragment;
          List<Chip> chips = (List) data;
          if (checked) {
            // button3 selects 24-hour patterns; any other checked button selects 12-hour ones.
            var is24Hours = id == R.id.button3;
            // Reading the first chip's context requires a non-empty list.
            var paddingStart = ReflectUtils.dpToPx(chips.get(0).getContext(), 2);
            Chip chip;
            String tag;
            // paddingEnd is reused as the loop index, starting from 0.
            for (var numChips = chips.size(); paddingEnd < numChips; ++paddingEnd) {
              tag = (String) (chip = chips.get(paddingEnd)).getTag();
              // The rewritten pattern is stored back in the tag, so later toggles work from it:
              // "hh:mm" becomes "HH:mm" and back, and checking the same format twice changes
              // nothing.
              tag = (!is24Hours) ? tag.replace("HH", "hh") : tag.replace("hh", "HH");
              chip.setText(CommonUtils.buildStyledText(tag, paddingStart));
              chip.setTag(tag);
            }
          }
          break;
        }
    }
  }
}
