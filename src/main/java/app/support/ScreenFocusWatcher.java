/*
 * Watches a view's window focus; on each loss it schedules a task that repeats every 100 ms. From
 * Android 12 on, the task sends the home intent. Earlier it collapses the status bar panels and,
 * at most every three seconds, broadcasts a close-system-dialogs intent. The loop runs while
 * ReflectUtils.isWatchActive reports true, and regaining focus or remove() cancels it.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import overlay.ViewRemover;

import utils.BitmapUtils;

import util.ReflectUtils;

public final class ScreenFocusWatcher extends ViewRemover
        implements ViewTreeObserver.OnWindowFocusChangeListener, Runnable {
    public final Context context;
    public final Handler handler = new Handler();
    public long lastFocusLostTime;

    public ScreenFocusWatcher(ViewGroup view) {
        view.getViewTreeObserver().addOnWindowFocusChangeListener(ScreenFocusWatcher.this);
        this.context = view.getContext();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Clearing first means repeated focus changes never leave more than one run pending.
        handler.removeCallbacks(this);
        if (!hasFocus) {
            handler.postDelayed(this, 100);
            lastFocusLostTime = System.currentTimeMillis();
        }
    }

    @Override
    public void run() {
        Context ctx = this.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                ctx.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                BitmapUtils.logException(e);
            }
        } else {
            try {
                ReflectUtils.collapsePanels(ctx.getSystemService("statusbar"));
            } catch (Throwable t) {
            }
            long now = System.currentTimeMillis();
            // Throttled by lastFocusLostTime: focus lost at t and a run at t + 100 skips the
            // broadcast. It fires only once more than 3000 ms have passed, and the timestamp then
            // moves to now.
            if (now - lastFocusLostTime > 3000) {
                ctx.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                lastFocusLostTime = now;
            }
        }
        if (ReflectUtils.isWatchActive(ctx))
            handler.postDelayed(this, 100);
        else handler.removeCallbacks(this);
    }

    @Override
    public void remove(ViewGroup root) {
        // Unhooks the focus listener as well as stopping the loop, so no later focus loss restarts
        // it.
        root.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        handler.removeCallbacks(this);
    }
}
