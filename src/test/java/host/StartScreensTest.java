/*
 * Drives the host activity through the start flow under Robolectric and checks which screen the
 * fragment container shows. grant sets permission state through shadows, stored flags go into
 * MMKV, and each step is followed by idle so transactions and posted work run before current is
 * read. A receiver registered in setUp records the two locker broadcasts in arrival order.
 * PermissionFragment's actionIndex tells the screens apart: 1 overlay, 2 notifications, 0 the
 * choice, 999 the update notice.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.ClockSettingsFragment;
import app.settings.MainFragment;
import app.settings.PermissionFragment;
import config.RemoteSettings;
import pinui.PinFragment;
import prefs.AppSettings;
import raldezo.app.PermissionActivity;
import raldezo.money.R;

/** The screens of the start: permission walk, choice screen, partial install, home, remote cards. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests read actions by index, so the turn-on broadcast is expected at 0 and the turn-off one
     * at 1.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        // MMKV has to be initialized before any mmkvWithID call.
        MMKV.initialize(app);
        IntentFilter filter = new IntentFilter("raldezo.intent.action.LDOXO");
        filter.addAction("raldezo.intent.action.LGZMF");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // partialInstall is static, so without this reset it would carry into tests that run later
        // in the same process.
        AppSettings.partialInstall = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the overlay and notification answers the app sees on its next check; the tests change
     * them and then call pause().resume() so the screens recheck.
     */
    private void grant(boolean overlay, boolean notifications) {
        ShadowSettings.setCanDrawOverlays(overlay);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(notifications);
    }

    private static Fragment current(androidx.fragment.app.FragmentActivity a) {
        // The screen shown is whatever fragment sits in the R.id.fragments container.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    private static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        // A click's effects, such as a replace transaction, are applied only once the looper runs.
        idle();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    private ActivityController<HostActivity> start() {
        // setup() runs create, start and resume, and idle then lets queued transactions settle.
        ActivityController<HostActivity> c = Robolectric.buildActivity(HostActivity.class).setup();
        idle();
        return c;
    }

    private ActivityController<HostActivity> startHome() {
        grant(true, true);
        // Both permissions granted plus sp set to true skip the walk and the choice, so the start
        // lands on the home screen.
        MMKV.mmkvWithID(AppSettings.STORE_ID).encode("sp", true);
        return start();
    }

    /** Each missing permission's screen opens its settings screen, then the choice screen. */
    @Test
    public void firstStartWalksMissingPermissionsThenChoice() {
        grant(false, false);
        ActivityController<HostActivity> c = start();
        HostActivity a = c.get();
        // Both permissions are missing, so the walk starts at the overlay screen.
        assertEquals(1, ((PermissionFragment) current(a)).actionIndex);
        click(current(a), android.R.id.button1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

        // The user comes back from settings without granting; the resume recheck keeps the same
        // screen.
        c.pause().resume();
        idle();
        assertEquals("not granted: same screen", 1, ((PermissionFragment) current(a)).actionIndex);
        grant(true, false);
        c.pause().resume();
        idle();
        // With the overlay granted, the walk moves on to the notification screen.
        assertEquals(2, ((PermissionFragment) current(a)).actionIndex);
        click(current(a), android.R.id.button1);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        grant(true, true);
        c.pause().resume();
        idle();
        assertEquals(0, ((PermissionFragment) current(a)).actionIndex);
        assertEquals(app.getString(R.string.prm_choice_b), text(current(a), android.R.id.button1));
        // Each permission step replaced the one before, so the back stack still holds a single
        // entry.
        assertEquals("replaced in place", 1, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The choice turns the locker on; a later start goes home; kq without a code turns it off. */
    @Test
    public void choiceTurnsOnAndKqTurnsOff() {
        grant(true, true);
        HostActivity a = start().get();
        // button1 on the choice screen turns the locker on and opens home in its place.
        click(current(a), android.R.id.button1);
        assertTrue(current(a) instanceof MainFragment);
        assertEquals("home replaces the choice", 1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(AppSettings.getBoolean("sp", false));
        assertEquals("raldezo.intent.action.LDOXO", broadcasts.get(0));

        // A second activity in the same test reads the stored sp and starts at home.
        HostActivity later = start().get();
        assertTrue(current(later) instanceof MainFragment);
        NavigationView nav = current(later).requireView().findViewById(R.id.nav);
        nav.getMenu().performIdentifierAction(R.string.kq, 0);
        idle();
        // With no lock code, kq turns the locker off at once and returns to the choice screen.
        assertEquals(0, ((PermissionFragment) current(later)).actionIndex);
        assertFalse(AppSettings.getBoolean("sp", true));
        assertEquals("raldezo.intent.action.LGZMF", broadcasts.get(1));
    }

    /** A partial install shows "Update required!", whose button opens the store page. */
    @Test
    public void partialInstallShowsUpdateScreen() {
        grant(false, false);
        // Set while permissions are missing, yet the update screen is shown instead of the walk.
        AppSettings.partialInstall = true;
        ActivityController<HostActivity> c = start();
        Fragment f = current(c.get());
        assertEquals(999, ((PermissionFragment) f).actionIndex);
        assertEquals("Update required!", text(f, android.R.id.title));
        c.pause().resume();
        idle();
        // The update screen is not swapped out on resume, even though permissions are still
        // missing.
        assertEquals("not rechecked", f, current(c.get()));
        click(f, android.R.id.button1);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(c.get()).getNextStartedActivity().getDataString());
    }

    private Intent drawerItem(HostActivity a, int id) {
        NavigationView nav = current(a).requireView().findViewById(R.id.nav);
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
        // Returns null when the item starts no activity, as with dn, which opens a fragment
        // instead.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The drawer items, back with an open drawer, and the card rows. */
    @Test
    public void homeDrawerBackAndRows() {
        // Android creates the manifest's providers at start; Robolectric leaves Picasso's (the intruder row) to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        HostActivity a = startHome().get();
        assertTrue(drawerItem(a, R.string.ar).getDataString().endsWith("id=" + app.getPackageName()));
        // sf and ah start a wrapping intent whose EXTRA_INTENT carries the mail or share intent;
        // the toolbar check below shows the share one is a chooser.
        Intent mail = drawerItem(a, R.string.sf).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(Build.MODEL));
        assertEquals(app.getString(R.string.pl), drawerItem(a, R.string.pp).getDataString());
        Intent share = drawerItem(a, R.string.ah).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        // the toolbar's share item takes the same path
        Toolbar toolbar = current(a).requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.string.ah, 0));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        DrawerLayout drawer = current(a).requireView().findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer instead of finishing the activity.
        a.onBackPressed();
        // Nothing is drawn under Robolectric, so the drawer's closing slide is stepped by hand.
        idle();
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(a.isFinishing());

        // Rows: 1 set a code (PIN screen 10); with a code, 0 change (20), 2 time password (33),
        // 4 remove (31); 3 the intruder screen.
        int[][] rows = {{1, 10}, {0, 20}, {2, 33}, {4, 31}, {3, -1}};
        for (int[] row : rows) {
            if (row[0] == 0) MMKV.mmkvWithID(AppSettings.STORE_ID).encode("mm", "1234");
            ViewGroup list = current(a).requireView().findViewById(android.R.id.list);
            // Path to the rows: the list's first child, then its first child (the home card),
            // whose first child holds the rows by index.
            ViewGroup card = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
            ((ViewGroup) card.getChildAt(0)).getChildAt(row[0]).performClick();
            idle();
            Fragment opened = current(a);
            if (row[1] < 0) {
                assertTrue(opened.getClass().getName().startsWith("app.intruder."));
            } else {
                assertEquals(row[1], ((PinFragment) opened).getArguments().getInt("sc"));
            }
            // Pops the opened screen so the next pass finds the home list again.
            a.getSupportFragmentManager().popBackStackImmediate();
        }

        drawerItem(a, R.string.dn);
        assertTrue(current(a) instanceof ClockSettingsFragment);
        // Pops the clock screen, so the following back reaches home with nothing left to close.
        a.getSupportFragmentManager().popBackStackImmediate();
        a.onBackPressed();
        assertTrue("back at home leaves", a.isFinishing());
    }

    /**
     * Unlike StartAppTest's visibleTexts, this keeps invisible views and empty texts, so a hidden
     * card's texts would still count.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Remote "pa" and "vc" values add their cards; installed apps are left out. */
    @Test
    public void remoteCardsAppearOnlyWhenStored() {
        HostActivity plain = startHome().get();
        ViewGroup list = current(plain).requireView().findViewById(android.R.id.list);
        // With no remote values stored, the container under the list's first child holds only the
        // home card.
        assertEquals("only the home card", 1, ((ViewGroup) list.getChildAt(0)).getChildCount());

        MMKV remote = MMKV.mmkvWithID(RemoteSettings.STORE_ID);
        // pa lists two apps; the entry with this app's own package is the installed one and must
        // be left out.
        remote.encode("pa", "{\"t\":\"More apps\",\"l\":[{\"p\":\"com.example.other\",\"t\":\"Other app\"},"
                + "{\"p\":\"" + app.getPackageName() + "\",\"t\":\"This app\"}]}");
        // With this vc value the notice card appears, with t as its title.
        remote.encode("vc", "{\"v\":999,\"t\":\"New version\",\"s\":\"Please update\"}");
        HostActivity a = start().get();
        list = current(a).requireView().findViewById(android.R.id.list);
        ViewGroup cards = (ViewGroup) list.getChildAt(0);
        List<String> shown = new ArrayList<>();
        texts(cards, shown);
        assertTrue(shown.toString(), shown.contains("New version") && shown.contains("More apps") && shown.contains("Other app"));
        assertFalse("installed app dropped", shown.contains("This app"));
        // Index 3 is the promo card, clicked below.
        assertEquals("notice first, home card, header, promo card", 4, cards.getChildCount());
        // The promo card's row opens the store page of its app.
        ((ViewGroup) ((ViewGroup) cards.getChildAt(3)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("id=com.example.other"));
    }

    /** PermissionActivity finishes when nothing is missing, else walks what is. */
    @Test
    public void permissionActivityFinishesOrWalks() {
        grant(true, true);
        // create() alone is enough: with nothing missing, the activity finishes during creation.
        assertTrue(Robolectric.buildActivity(PermissionActivity.class).create().get().isFinishing());

        grant(true, false);
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        idle();
        assertEquals(2, ((PermissionFragment) current(c.get())).actionIndex);
        grant(true, true);
        c.pause().resume();
        // No idle is needed here, because the recheck on resume finishes the activity directly.
        assertTrue(c.get().isFinishing());
    }

    /** A permission revoked while home is shown. */
    @Test
    public void revokedPermissionWhileHomeIsShown() {
        ActivityController<HostActivity> c = startHome();
        grant(false, true);
        c.pause().resume();
        idle();
        assertEquals(1, ((PermissionFragment) current(c.get())).actionIndex);
        // The permission screen was pushed over home rather than replacing it; the two entries let
        // the grant below pop back home.
        assertEquals(2, c.get().getSupportFragmentManager().getBackStackEntryCount());
        grant(true, true);
        c.pause().resume();
        idle();
        assertTrue("popped back home", current(c.get()) instanceof MainFragment);
    }
}
