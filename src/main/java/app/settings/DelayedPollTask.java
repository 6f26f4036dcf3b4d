/*
 * Base for runnables that repost themselves on a shared Handler and measure elapsed time from
 * startTime.
 */
package app.settings;

import android.os.Handler;

public abstract class DelayedPollTask implements Runnable {
    public final Handler handler = new Handler();
    public long startTime;

    /**
     * Stops the polling runnable.
     */
    public final void stop() {
        handler.removeCallbacks(this);
    }
}
