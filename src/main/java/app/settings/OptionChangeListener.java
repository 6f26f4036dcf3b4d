/*
 * Toggle-group listener whose behaviour is picked by kind, with owner and extra cast to match.
 * Kind 0 binds a ColorPickerView to the checked clock label, kind 1 loads the checked label's text
 * size into a ClockTextDialog's field, and any other kind rebuilds an OptionsFragment's buttons
 * from a JSON array. Each branch acts only when a button becomes checked; unchecking does nothing.
 * For kinds 0 and 1 the checked button id must also be the id of a label inside view.
 */
package app.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;

import app.editor.OptionsFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;
import ui.ColorPickerView;

public final class OptionChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public OptionChangeListener(Object owner, View view, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
    }

    public final int kind;
    public final Object owner;
    public final View view;
    public final Object extra;

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (kind) {
            case 0:
                ColorPickerView picker = (ColorPickerView) owner;
                ClockSettingsFragment fragment = (ClockSettingsFragment) extra;
                int colorMarker = ClockSettingsFragment.ClockColorDialog.defaultValue;
                if (isChecked) {
                    // The old change listener is detached first, so nothing set on the picker
                    // while switching labels goes to the previously checked label.
                    picker.setColorChangeListener(null);
                    TextView textView = view.findViewById(checkedId);
                    picker.setColor(textView.getCurrentTextColor());
                    picker.setColorChangeListener(new androidx.fragment.app.LabelColorListener(textView, 10, fragment));
                    return;
                }
                return;
            case 1:
                ClockSettingsFragment.ClockTextDialog dialog = (ClockSettingsFragment.ClockTextDialog) owner;
                EditText editText = (EditText) extra;
                int textMarker = ClockSettingsFragment.ClockTextDialog.defaultValue;
                if (isChecked) {
                    dialog.selectedLabel = view.findViewById(checkedId);
                    float textSize = dialog.selectedLabel.getTextSize();
                    // The pixel size is rounded, e.g. 42.6 becomes "43", and clearing with
                    // setText(null) then appending replaces the field's text.
                    String textSizeStr = String.valueOf(Math.round(textSize));
                    editText.setText(null);
                    editText.append(textSizeStr);
                    return;
                }
                return;
            default:
                OptionsFragment optionsFragment = (OptionsFragment) owner;
                JSONArray sampleArray = (JSONArray) extra;
                int optionsMarker = OptionsFragment.NO_FLAG;
                if (isChecked) {
                    // Here the checked id is used as an index into the array, so the buttons' ids
                    // are their positions; optJSONObject returns null for an index outside the
                    // array instead of throwing.
                    optionsFragment.buildOptionButtons(view, sampleArray.optJSONObject(checkedId));
                    // Index 0 is stored by removing "csi", so a missing "csi" stands for the first
                    // entry; any other index is stored under "csi".
                    if (checkedId == 0) {
                        optionsFragment.getArguments().remove("csi");
                        return;
                    } else {
                        optionsFragment.getArguments().putInt("csi", checkedId);
                        return;
                    }
                }
                return;
        }
    }
}
