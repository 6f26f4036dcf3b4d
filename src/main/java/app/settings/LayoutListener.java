package app.settings;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Added once per clock editor: making it sets ClockSettingsFragment.layoutListenerAdded; on the
 * first layout of the editor's view it removes itself.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public LayoutListener(ClockSettingsFragment fragment, View view) {
        this.view = view;
        fragment.layoutListenerAdded = true;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
