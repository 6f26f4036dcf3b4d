/*
 * Tests the two helpers attached to the lock overlay's root view, on SDK 35. StatusBarGuard is
 * driven by dispatching window insets with a given status-bar height and checked through the
 * shadow window manager's list of added views. ScreenFocusWatcher is driven by focus changes on a
 * real activity and by advancing the main looper's clock, while counting activity starts that
 * carry the home category. The overlay field of the OverlayController singleton is set so the
 * overlay counts as shown, and it is cleared after each test.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.lock.LockScreenView;
import app.lockscreen2.OverlayController;

/** The helpers attached to the lock overlay's root: StatusBarGuard and ScreenFocusWatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OverlayWatchersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void hideOverlay() {
        // The controller is a singleton, so an overlay left set here would leak into the next
        // test.
        OverlayController.getInstance(app).overlay = null;
    }

    private static WindowInsets topInset(int px) {
        // Builds insets with only the status bar's top set to px; every other type stays at zero.
        return new WindowInsets.Builder()
                .setInsetsIgnoringVisibility(WindowInsets.Type.statusBars(), Insets.of(0, px, 0, 0)).build();
    }

    private static java.util.List<View> views(WindowManager wm) {
        // The shadow records each view added through addView, so its size shows whether the guard
        // added or removed a window.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private int homeStarts() {
        int n = 0;
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) if (i.hasCategory(Intent.CATEGORY_HOME)) n++;
        return n;
    }

    @Test
    public void statusBarGuardAddsOneStatusBarHighWindowOnTheFirstNonzeroInsetAndRemovesIt() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int before = views(wm).size();
        LockScreenView root = new LockScreenView(app);
        StatusBarGuard guard = new StatusBarGuard(root);

        // A zero inset adds no window.
        root.dispatchApplyWindowInsets(topInset(0));
        assertNull(guard.insetView);
        root.dispatchApplyWindowInsets(topInset(63));
        // A repeated inset of the same height does not add a second window; the view count rises
        // by one only.
        root.dispatchApplyWindowInsets(topInset(63));
        View added = guard.insetView;
        assertEquals(before + 1, views(wm).size());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) added.getLayoutParams();
        // The window is exactly as tall as the inset, full width, an application overlay that
        // never takes focus.
        assertEquals(63, lp.height);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        // Removing the guard clears insetView and takes its window out of the window manager.
        guard.remove(root);
        assertNull(guard.insetView);
        assertFalse(views(wm).contains(added));
    }

    @Test
    public void screenFocusWatcherGoesHomeEvery100msWhileFocusIsLostAndTheOverlayShown() {
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        LockScreenView root = new LockScreenView(c.get());
        // The root goes into the activity's window so that focus changes on that window reach it.
        c.get().setContentView(root);
        OverlayController.getInstance(app).overlay = root;
        ScreenFocusWatcher watcher = new ScreenFocusWatcher(root);
        // Discards starts made during setup, so the counts below start from zero.
        homeStarts();

        c.windowFocusChanged(false);
        // Focus is lost at time 0, so home starts fall at 100, 200, 300 and 400 ms: none by 90,
        // one by 110 and three more by 410.
        idleFor(90);
        assertEquals(0, homeStarts());
        idleFor(20);
        assertEquals(1, homeStarts());
        idleFor(300);
        assertEquals(3, homeStarts());

        // Regaining focus stops the repeats, so a full second passes with no home start.
        c.windowFocusChanged(true);
        idleFor(1000);
        assertEquals(0, homeStarts());

        // without an overlay it acts once and stops; once removed it no longer watches
        OverlayController.getInstance(app).overlay = null;
        c.windowFocusChanged(false);
        idleFor(1000);
        // With no overlay shown, exactly one home start follows the focus loss.
        assertEquals(1, homeStarts());
        c.windowFocusChanged(true);
        // After removal the watcher ignores focus changes, so the next loss starts nothing.
        watcher.remove(root);
        c.windowFocusChanged(false);
        idleFor(1000);
        assertEquals(0, homeStarts());
    }

    private static void idleFor(long ms) {
        // Advances the looper's clock by ms, running each delayed task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
