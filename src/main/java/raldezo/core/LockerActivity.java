/*
 * Keeps its task out of sight unless the LockerApp reports a locked state. onPause brings the
 * locker back when the app is locked and the screen is interactive. A receiver registered in
 * onCreate listens for the LOCKER_REMOVED action. Both finish and onDestroy unregister it, and
 * whichever runs first also nulls the field, so the other skips unregistering a second time.
 */
package raldezo.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import lib.app.LockerApp;
import lib.common.Tracker;
import lib.system.Receivers;

/**
 * Base activity used while the locker is active. It moves its task to the
 * background when the user presses BACK, when it resumes while the locker
 * is not active, and when the locker is removed.
 */
public class LockerActivity extends Activity {
    public static final int ZERO = 0;

    public BroadcastReceiver lockReceiver;

    /**
     * Any exception here is logged as a tagged event and reported as an error instead of crashing
     * the pause.
     */
    @Override public void onPause() {
        super.onPause();
        try {
            LockerApp app = (LockerApp) getApplicationContext();
            if (app.isLocked()) {
                PowerManager pm = (PowerManager) app.getSystemService(POWER_SERVICE);
                // When the screen is not interactive, the locker is not re-shown.
                if (pm.isInteractive()) {
                    app.showLocker();
                }
            }
        } catch (Exception e) {
            final String err = new StringBuilder("#1.2:").append(e.toString()).toString();
            Tracker.logEvent(this, "es", "v", err);
            Tracker.logError(e);
        }
    }

    @Override public void onResume() {
        try {
            // super.onResume is inside the try, so any throwable from it is reported instead of
            // being thrown.
            super.onResume();
            if (!((LockerApp) getApplicationContext()).isLocked()) {
                moveToBackground();
            }
        } catch (Throwable e) {
            Tracker.logError(e);
        }
    }

    public final void moveToBackground() {
        try {
            // The argument true moves the whole task back even when this activity is not the
            // task's root.
            moveTaskToBack(true);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override public void onBackPressed() {
        moveToBackground();
    }

    @Override public void onCreate(Bundle b) {
        super.onCreate(b);
        // The receiver is kept in lockReceiver so finish and onDestroy can unregister it.
        Receivers.register(this, lockReceiver = new LockerRemovedReceiver(),
                                        "raldezo.intent.action.LOCKER_REMOVED");
    }

    public class LockerRemovedReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            moveToBackground();
        }
    }

    /**
     * Unregisters early because finish may come before onDestroy.
     */
    @Override public void finish() {
        BroadcastReceiver r = lockReceiver;
        if (r != null) {
            Receivers.unregister(this, r);
            lockReceiver = null;
        }
        super.finish();
    }

    @Override public void onDestroy() {
        BroadcastReceiver r = lockReceiver;
        if (r != null) {
            Receivers.unregister(this, r);
            lockReceiver = null;
        }
        super.onDestroy();
    }
}
