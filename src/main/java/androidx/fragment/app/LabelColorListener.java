package androidx.fragment.app;

import android.widget.TextView;

import app.settings.ClockSettingsFragment;
import ui.ColorPickerView;

/**
 * The project's own colour listener, filed under this package. Kind 10 gives the picked colour to
 * a clock label and marks the clock editor changed.
 */
public final class LabelColorListener implements ColorPickerView.OnColorChangeListener {
    public final Object target;
    public final int kind;
    public final Object owner;

    public LabelColorListener(Object target, int kind, Object owner) {
        this.target = target;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onColorChanged(int color) {
        switch (kind) {
            case 10:
                ((TextView) target).setTextColor(color);
                ((ClockSettingsFragment) owner).changed = true;
                break;
        }
    }
}
