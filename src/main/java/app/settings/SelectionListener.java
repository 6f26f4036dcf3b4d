/*
 * Switches the font list to a different label when one of the item picker dialog's toggle buttons
 * is checked. The checked button, found by id under root, becomes the dialog's selected label, and
 * its text becomes the FontAdapter's preview text. The font already pending for that label, if
 * any, becomes the highlighted row.
 */
package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;

import app.support.FontSource;

public final class SelectionListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
  public final ClockSettingsFragment.ClockItemPickerDialog host;
  public final RecyclerView list;
  public final View root;
  public final ClockSettingsFragment fragment;

  public SelectionListener(ClockSettingsFragment.ClockItemPickerDialog host, View root, RecyclerView list,
      ClockSettingsFragment fragment) {
    this.host = host;
    this.root = root;
    this.list = list;
    this.fragment = fragment;
  }

  @Override
  public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean checked) {
    var host = this.host;
    if (checked) {
      host.selectedLabel = root.findViewById(id);
      var adapter = (FontAdapter) list.getAdapter();
      adapter.selectedText = host.selectedLabel.getText();
      var pendingValue = (FontSource) fragment.pendingValues.get(host.selectedLabel.getId());
      // The index is -1 when no font is pending for this label or the pending one is not in the
      // adapter's list.
      adapter.selectedIndex = pendingValue != null ? adapter.fonts.indexOf(pendingValue) : -1;
      // A full refresh is needed because every row's preview text changes, and getItemCount turns
      // non-zero once selectedText is set.
      adapter.notifyDataSetChanged();
    }
  }
}
