/*
 * Fans each PinUI lifecycle and result call out to every child UI in the order they were added, so
 * several UIs behave as one.
 */
package pinui;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A composite of multiple UI for a PIN input window.
 */
@SuppressWarnings("javadoc")
public final class CompositePinUI extends PinUI {
    /**
     * Child order is call order; PinUI.removeDeadPinUIs edits this list in place when children
     * mark themselves dead.
     */
    public final ArrayList<PinUI> uis = new ArrayList<PinUI>();

    public void addUI (PinUI ui) {
        uis.add(ui);
    }

    @Override
    public void onViewCreated(Fragment fragment, View pinView) {
        for (PinUI ui : uis) {
            ui.onViewCreated(fragment, pinView);
        }
    }

    @Override
    public void onDestroyView() {
        for (PinUI ui : uis) {
            ui.onDestroyView();
        }
    }

    @Override
    public void onMatch() {
        for (PinUI ui : uis) {
            ui.onMatch();
        }
    }

    @Override
    public void onMismatch() {
        for (PinUI ui : uis) {
            ui.onMismatch();
        }
    }

    @Override
    public void onDestroy() {
        for (PinUI ui : uis) {
            ui.onDestroy();
        }
    }
}
