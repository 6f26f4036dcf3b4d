/*
 * Every 100 ms, while the activity is active, checks whether the overlay's root view lacks window
 * focus. If it still does 475 ms or more after startTime, it hands the loss to FocusHelper and
 * clears active.
 */
package app.settings;

import focus.FocusHelper;
import app.lock.LockScreenView;
import app.lockscreen2.OverlayController;
import raldezo.app.FGActivity;
import util.ViewUtils;

public final class FocusWatcher extends DelayedPollTask {

    public final FGActivity activity;
    public boolean active = true;

    public FocusWatcher(final FGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final LockScreenView d = (LockScreenView) OverlayController.getInstance(activity).overlay;
        // With no overlay, it returns without reposting and without calling stop().
        if (d == null) return;

        if (ViewUtils.isActive(activity)
                && !((LockScreenView) OverlayController.getInstance(activity).overlay).getRootView().hasWindowFocus()) {
            final long delay = System.currentTimeMillis() - startTime;
            if (delay < 475) {
                handler.postDelayed(this, 100);
                return;
            }

            FocusHelper.handleFocusLoss(activity);
            active = false;
        }
        stop();
    }
}
