/*
 * While the activity is active, relaunches it every 100 ms until one second has passed since
 * startTime, then removes its pending callbacks; an inactive activity stops it at once.
 */
package app.settings;

import java.util.ArrayList;

import raldezo.app.FGActivity;
import util.ViewUtils;

public final class ActivityPoller extends DelayedPollTask {

    public final FGActivity activity;
    public final ArrayList pending = new ArrayList<>();

    public ActivityPoller(final FGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (ViewUtils.isActive(activity)) {
            FGActivity.launch(activity);
            if (System.currentTimeMillis() - startTime < 1000) {
                handler.postDelayed(this, 100);
                return;
            }
        }
        stop();
    }
}
