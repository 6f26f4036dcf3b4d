/*
 * Exercises the lock code screens through the same entry points the home screen uses. start grants
 * permissions, sets sp and an optional stored code in the AppSettings store, then launches the
 * host activity. tapRow opens a screen through a MenuClickListener, and type feeds keys straight
 * into the keypad's tap listener. Delayed steps between entry, confirmation and error states are
 * advanced with idle. Results are read back from the store and from the fragment the container
 * shows.
 */
package pinui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.settings.MainFragment;
import app.support.MenuClickListener;
import host.HostActivity;
import prefs.AppSettings;
import raldezo.money.R;
import raldezo.pin.Keypad;

/**
 * The lock code screens, opened from the home rows as the user opens them, keys tapped through
 * the keypad's tap listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PinFragmentTest {

    /**
     * Set by start, which each test calls first.
     */
    private HostActivity activity;

    private MMKV store() {
        return MMKV.mmkvWithID(AppSettings.STORE_ID);
    }

    /**
     * Starts the app with the permissions granted, setup done ("sp") and the given stored code
     * (null for none): the home screen shows.
     */
    private void start(String code) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(true);
        MMKV.initialize(app);
        store().encode("sp", true);
        if (code != null) store().encode("mm", code);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // idle(0) runs only work that is already due, not delayed steps such as the move to
        // confirmation.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Taps the home row of the given MenuClickListener action. */
    private Fragment tapRow(int action) {
        // Builds the same listener a home row carries, bound to the home fragment, and fires it
        // with no view.
        new MenuClickListener(action, current()).onClick(null);
        idle(0);
        return current();
    }

    private static void type(PinFragment f, String keys) {
        for (char c : keys.toCharArray()) {
            // Skips touch handling: each char goes straight to the tap listener, so these tests do
            // not depend on the key layout.
            f.pinController.keypad.tapListener.onKey(c);
        }
    }

    private static String title(PinFragment f) {
        return f.pinController.title.getText().toString();
    }

    @Test
    public void setCodeStoresItAfterConfirmationAndGoesHome() {
        start(null);
        Fragment home = current();
        assertTrue(home instanceof MainFragment);
        PinFragment pin = (PinFragment) tapRow(1);
        assertEquals("Enter new PIN", title(pin));

        type(pin, "1357");
        // The switch from entry to the Re-enter prompt is delayed; 400 ms covers it.
        idle(400);
        assertEquals("Re-enter PIN", title(pin));
        type(pin, "1357");
        idle(0);

        assertEquals("1357", store().decodeString("mm", null));
        // assertSame shows the PIN screen was popped and the original home instance is back, not a
        // new one.
        assertSame(home, current());
    }

    @Test
    public void changeCodeAsksForTheOldOneThenTheNewOneTwice() {
        start("1234");
        Fragment home = current();
        // Row 0 with a stored code asks for the old code first.
        PinFragment pin = (PinFragment) tapRow(0);
        assertEquals("Enter PIN", title(pin));

        type(pin, "1234");
        idle(400);
        assertEquals("Enter new PIN", title(pin));
        type(pin, "5678");
        idle(400);
        type(pin, "5678");
        idle(0);

        assertEquals("5678", store().decodeString("mm", null));
        assertSame(home, current());
    }

    @Test
    public void wrongCodeShakesAndClearsAndTheActionButtonDeletesTheLastKey() {
        start("1234");
        PinFragment pin = (PinFragment) tapRow(0);
        PinController c = pin.pinController;

        type(pin, "1243");
        // while the indicator shakes, the full input ignores further keys
        type(pin, "9");
        assertEquals("1243", c.state.getBuffer().toString());
        // After the shake the input clears and the screen stays in the code-check state,
        // PatternPassword.
        idle(2000);
        assertEquals(0, c.indicator.getProgress());
        assertEquals("", c.state.getBuffer().toString());
        assertEquals("Enter PIN", title(pin));
        assertTrue(c.state instanceof PatternPassword);

        type(pin, "12");
        // The button reads Delete while keys are entered and Cancel once the input is empty; each
        // Delete removes one key, taking the progress from 2 to 1 to 0.
        assertEquals("Delete", c.actionButton.getText().toString());
        c.actionButton.performClick();
        assertEquals(1, c.indicator.getProgress());
        c.actionButton.performClick();
        assertEquals(0, c.indicator.getProgress());
        assertEquals("Cancel", c.actionButton.getText().toString());

        // The right old code moves the screen on to new-code entry, whose state is PinConfirm.
        type(pin, "1234");
        idle(400);
        assertEquals("Enter new PIN", title(pin));
        assertTrue(c.state instanceof PinConfirm);
    }

    @Test
    public void removeCodeAndTurnOffTheLockerAfterTheCodeIsEntered() {
        start("2468");
        Fragment home = current();
        // Row 4 removes the stored code once it is entered.
        PinFragment pin = (PinFragment) tapRow(4);
        type(pin, "2468");
        idle(0);
        assertNull(store().decodeString("mm", null));
        assertSame(home, current());

        store().encode("mm", "2468");
        NavigationView nav = home.getView().findViewById(R.id.nav);
        ((MainFragment) home).onNavigationItemSelected(nav.getMenu().findItem(R.string.kq));
        idle(0);
        pin = (PinFragment) current();
        type(pin, "2468");
        idle(1000);
        assertFalse(store().decodeBool("sp", true));
        // After the right code sp is false, and the screen is neither the PIN screen nor home.
        assertFalse(current() instanceof PinFragment);
        assertFalse(current() instanceof MainFragment);
    }

    @Test
    public void toolbarMenuChangesTheCodeLengthFromFourToEight() {
        start(null);
        PinFragment pin = (PinFragment) tapRow(1);
        Toolbar toolbar = findToolbar((ViewGroup) pin.getView());
        assertNotNull(toolbar);
        Menu lengths = toolbar.getMenu().getItem(0).getSubMenu();
        assertEquals("PIN length", toolbar.getMenu().getItem(0).getTitle().toString());
        // Five lengths run from 4 to 8, one per item, so item 2 gives 6 and item 1 gives 5.
        assertEquals(5, lengths.size());
        assertEquals("4", lengths.getItem(0).getTitle().toString());
        assertEquals("8", lengths.getItem(4).getTitle().toString());

        MenuItem six = lengths.getItem(2);
        ((MenuBuilder) lengths).performItemAction(six, 0);
        // The indicator's max follows the chosen length.
        assertEquals(6, pin.pinController.indicator.getMax());

        type(pin, "123456");
        idle(400);
        type(pin, "123456");
        idle(0);
        assertEquals("123456", store().decodeString("mm", null));
    }

    private static Toolbar findToolbar(ViewGroup root) {
        // Looks only at direct children of the fragment's root view.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Toolbar) return (Toolbar) root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void screensThatDoNotFitTheStoredCodeCloseAtOnce() {
        start("1234");
        Fragment home = current();
        // Row 1 sets a code; with one already stored, the screen closes at once and home stays.
        tapRow(1);
        assertSame(home, current());

        store().removeValuesForKeys(new String[] {"mm"});
        // Row 0 changes a code; with none stored, it closes too.
        tapRow(0);
        assertSame(home, current());
    }

    @Test
    public void cancelOnAnEmptyConfirmationReturnsToNewCodeEntryOfTheSameLength() {
        start(null);
        Fragment home = current();
        PinFragment pin = (PinFragment) tapRow(1);
        PinController c = pin.pinController;
        Menu lengths = findToolbar((ViewGroup) pin.getView()).getMenu().getItem(0).getSubMenu();
        ((MenuBuilder) lengths).performItemAction(lengths.getItem(1), 0);
        type(pin, "12345");
        idle(400);
        assertEquals("Re-enter PIN", title(pin));

        // Cancel on the empty confirmation returns to new-code entry, keeping length 5 and storing
        // nothing.
        c.actionButton.performClick();
        assertEquals("Enter new PIN", title(pin));
        assertEquals(5, c.indicator.getMax());
        assertNull(store().decodeString("mm", null));

        // on empty new-code input the same button leaves the screen
        c.actionButton.performClick();
        idle(0);
        assertSame(home, current());
    }

    @Test
    public void touchesOnTheKeypadTapTheKeyUnderTheFingerAndGapsTapNothing() {
        start(null);
        PinFragment pin = (PinFragment) tapRow(1);
        Keypad k = pin.pinController.keypad;
        // Distance from one key column's left edge to the next.
        int step = k.keySize + k.hSpacing;

        // the gap between keys 1 and 2, then key 5 (row 1, column 1) and key 0, pressed and released on the view
        touch(k, k.keySize + k.hSpacing / 2f, k.keySize / 2f);
        touch(k, step + k.keySize / 2f, k.keySize + k.vSpacing + k.keySize / 2f);
        // Row 3, column 1 is the 0 key, so only 5 and 0 reach the buffer.
        touch(k, step + k.keySize / 2f, 3 * (k.keySize + k.vSpacing) + k.keySize / 2f);
        assertEquals("50", pin.pinController.state.getBuffer().toString());
        assertEquals(2, pin.pinController.indicator.getProgress());
    }

    /** Presses and releases at a point given in content coordinates. */
    private static void touch(Keypad k, float cx, float cy) {
        float w = k.getWidth() * 0.5f;
        float h = k.getHeight() * 0.5f;
        float x = (cx + k.getContentX() - w) * k.scale + w;
        float y = (cy + k.getContentY() - h) * k.scale + h;
        long t = SystemClock.uptimeMillis();
        k.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, make one tap.
        k.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
