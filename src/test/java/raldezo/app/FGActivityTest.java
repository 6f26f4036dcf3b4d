/*
 * Checks FGActivity's life rules under Robolectric on SDK 35. It stays only while
 * OverlayController holds an overlay, relaunches itself after a pause, and launches HOME when a
 * resume finds no overlay focus. Each test starts with overlay permission and an overlay set, and
 * both statics are cleared afterwards. drainStarts counts the intents started since its last call,
 * and idleFor moves the main looper's clock that the timings follow.
 */
package raldezo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import app.lock.LockScreenView;
import app.lockscreen2.OverlayController;

/**
 * FGActivity (API 30+, 31+ hold on SDK 35): start, pause polling and the overlay focus watch. Its
 * packages are instrumented so that System.currentTimeMillis() follows the paused looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"raldezo.app", "app.settings"})
public class FGActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void showOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        // A non-null overlay is what lets the activity stay; tests clear it to see the activity
        // leave.
        OverlayController.getInstance(app).overlay = new LockScreenView(app);
    }

    @After
    public void hideOverlay() {
        OverlayController.getInstance(app).overlay = null;
        // current is static and set on creation, so it is cleared to keep tests apart.
        FGActivity.current = null;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Started activities since the last call: [FGActivity launches, HOME launches]. */
    private int[] drainStarts() {
        int[] n = new int[2];
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents for FGActivity count as relaunches and HOME-category intents as lost-focus
            // reports; any other start is drained and ignored.
            if (i.getComponent() != null && FGActivity.class.getName().equals(i.getComponent().getClassName())) n[0]++;
            else if (i.hasCategory(Intent.CATEGORY_HOME)) n[1]++;
        }
        return n;
    }

    @Test
    public void launchStartsItAndItStaysOnlyWhileAnOverlayIsShownAndIgnoresBack() {
        FGActivity.launch(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FGActivity.class.getName(), started.getComponent().getClassName());
        // Launched from the application context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        FGActivity shown = Robolectric.buildActivity(FGActivity.class, started).create().get();
        assertSame(shown, FGActivity.current);
        assertFalse(shown.isFinishing());
        shown.onBackPressed();
        assertFalse(shown.isFinishing());

        OverlayController.getInstance(app).overlay = null;
        FGActivity.current = null;
        // Without an overlay the activity finishes during create and leaves current null.
        FGActivity alone = Robolectric.buildActivity(FGActivity.class, started).create().get();
        assertTrue(alone.isFinishing());
        assertEquals(null, FGActivity.current);
    }

    @Test
    public void aPauseRelaunchesEvery100msForOneSecondAndAResumeCancels() {
        ActivityController<FGActivity> c = Robolectric.buildActivity(FGActivity.class).setup();
        drainStarts();
        c.pause();
        idleFor(99);
        assertEquals(0, drainStarts()[0]);
        // Ten relaunches within the 3 s, and none after the tenth.
        idleFor(3000);
        // at 100, 200, ... 1000 ms after the pause
        assertEquals(10, drainStarts()[0]);

        c.resume();
        c.pause();
        // A resume 50 ms after a pause cancels the pending relaunches.
        idleFor(50);
        c.resume();
        idleFor(2000);
        assertEquals(0, drainStarts()[0]);

        // polling stops as soon as the overlay is gone
        c.pause();
        idleFor(250);
        OverlayController.getInstance(app).overlay = null;
        idleFor(2000);
        // 250 ms allows the relaunches at 100 and 200 ms, and none follow once the overlay is
        // gone.
        assertEquals(2, drainStarts()[0]);
    }

    @Test
    public void tenPausesAtMost300msApartDropTheSeriesWiderGapsDoNot() {
        ActivityController<FGActivity> c = Robolectric.buildActivity(FGActivity.class).setup();
        for (int i = 0; i < 10; i++) {
            if (i > 0) c.resume();
            c.pause();
            // Nine gaps of 50 ms, then 2000 ms after the tenth pause: ten pauses each within 300
            // ms of the last drop the series, so no relaunch comes.
            idleFor(i < 9 ? 50 : 2000);
        }
        assertEquals(0, drainStarts()[0]);
        // the next pause starts a new series
        c.resume();
        c.pause();
        // 150 ms covers only the first relaunch, at 100 ms.
        idleFor(150);
        assertEquals(1, drainStarts()[0]);

        // with the pause above, ten pauses more than 300 ms apart: the series is not dropped
        for (int i = 0; i < 9; i++) {
            c.resume();
            // Each resume cancels the pending series, so only the last pause's relaunch at 100 ms
            // is counted.
            idleFor(350);
            c.pause();
        }
        idleFor(150);
        assertEquals(1, drainStarts()[0]);
    }

    @Test
    public void aResumeWithoutOverlayFocusReportsTheLossOnceAfter475ms() {
        ActivityController<FGActivity> c = Robolectric.buildActivity(FGActivity.class).setup();
        drainStarts();
        idleFor(400);
        assertEquals(0, drainStarts()[1]);
        idleFor(200);
        // The HOME launch comes between 400 and 600 ms after setup's resume.
        assertEquals(1, drainStarts()[1]);

        c.pause();
        c.resume();
        idleFor(2000);
        // A later pause and resume brings no further report.
        assertEquals(0, drainStarts()[1]);
    }

    @Test
    public void noWatchWhenMonitoringIsNotAllowed() {
        // Without overlay permission, there are no relaunches and no HOME launches.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<FGActivity> c = Robolectric.buildActivity(FGActivity.class).setup();
        c.pause();
        idleFor(2000);
        int[] started = drainStarts();
        assertEquals(0, started[0] + started[1]);
    }
}
