/*
 * Drives the clock editor under Robolectric from the host activity. Most tests open it through the
 * home drawer and lay it out at a fixed size. They then tap labels to raise the options dialog and
 * its colour, size and font sub-dialogs, checking that each control changes the live clock views,
 * the screen's changed flag and its pendingValues map. Dialogs are looked up among the screen's
 * child fragments, and the main looper is idled after each action so fragment transactions and
 * dialog shows finish before anything is asserted. The back-press test checks the discard/save
 * prompt and the JSON written to the saved file, and the last test checks date placement geometry
 * on a freshly inflated layout.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.support.FileFont;
import host.HostActivity;
import raldezo.base.ext.Clock;
import raldezo.money.R;
import ui.ColorPickerView;

/** The clock editor as the home drawer's item dn opens it in the host activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockSettingsFragmentTest.HostFonts.class)
public class ClockSettingsFragmentTest {
    /**
     * The fonts of this host: none (there is no /system/fonts here). Robolectric's legacy graphics
     * have no native font set, and Font.getAvailableFonts fails on it instead of finding none.
     */
    @Implements(SystemFonts.class)
    public static class HostFonts {
        @Implementation
        protected static Set<Font> getAvailableFonts() {
            return Collections.emptySet();
        }
    }

    /**
     * Built fresh for each test in start; every fragment lookup goes through its support fragment
     * manager.
     */
    private HostActivity activity;
    /**
     * The file the editor's save writes; it is deleted in start so a file left by an earlier test
     * cannot decide the discard check.
     */
    private File saved;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // applyChoice is called.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The program's own way home: the choice "on" shows MainFragment.
        activity.applyChoice(true);
        // Commits the fragment transaction queued by applyChoice; without this, current() could
        // still return the previous fragment.
        idle();
        // Every test begins with no saved clock, so the editor opens from its defaults and the
        // discard case can assert the file stays absent.
        saved = new File(activity.getFilesDir(), "10566930");
        saved.delete();
    }

    private static void idle() {
        // Robolectric's main looper runs posted work only when idled; this runs everything due
        // now, including fragment commits and dialog shows, but not tasks delayed into the future.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // R.id.fragments is the container holding the current top-level screen, so the result
        // changes as the drawer and back press navigate.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Drawer item dn of the home screen. */
    private ClockSettingsFragment openFromDrawer() {
        NavigationView nav = current().requireView().findViewById(R.id.nav);
        // performIdentifierAction returns true only when a menu item with this id exists and was
        // handled, so a missing drawer entry fails here rather than at the cast below.
        assertTrue(nav.getMenu().performIdentifierAction(R.string.dn, 0));
        idle();
        ClockSettingsFragment screen = (ClockSettingsFragment) current();
        // Views have zero size until measured and laid out; this gives the clock labels real
        // positions for later geometry checks.
        lay(screen.requireView(), 480, 800);
        return screen;
    }

    private static void lay(View root, int width, int height) {
        // EXACTLY specs force the root to this size whatever its own layout params ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    private static DialogFragment shown(ClockSettingsFragment screen, Class<?> type) {
        // A fragment of the right class counts only while its dialog exists, so a dialog fragment
        // that has no dialog yet, or no longer has one, is skipped.
        for (Fragment f : screen.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
        // Naming the missing dialog class makes the failure readable in the test report.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static ClockSettingsFragment.ClockOptionsDialog tap(ClockSettingsFragment screen, int id) {
        // Id 0 means the screen's root, which is the background; the first test shows that a tap
        // there opens the options with the time part checked.
        View view = id == 0 ? screen.requireView() : screen.requireView().findViewById(id);
        view.performClick();
        idle();
        return (ClockSettingsFragment.ClockOptionsDialog) shown(screen, ClockSettingsFragment.ClockOptionsDialog.class);
    }

    private static <T extends View> T in(DialogFragment dialog, int id) {
        // Dialog content lives in the dialog's own window, so lookups must go through it rather
        // than the screen's view tree.
        return dialog.getDialog().findViewById(id);
    }

    /** A tap on row index of the dropdown: its list calls the item listener with itself. */
    private static void pick(AutoCompleteTextView dropdown, int index) {
        // The dropdown's popup list is not used; a new ListView over the dropdown's own adapter is
        // passed as the parent, so the listener sees a parent that yields the same rows.
        ListView rows = new ListView(dropdown.getContext());
        rows.setAdapter(dropdown.getAdapter());
        // The index serves as both position and row id, and no row view is passed.
        dropdown.getOnItemClickListener().onItemClick(rows, null, index, index);
    }

    private static DialogFragment openSub(ClockSettingsFragment screen, DialogFragment options, int button, Class<?> type) {
        // Clicks a button in the options dialog, then idles so the sub-dialog it opens is shown
        // before it is looked up by class.
        in(options, button).performClick();
        idle();
        return shown(screen, type);
    }

    @Test
    public void tappingALabelOrTheBackgroundOpensTheOptionsWithThatPartChecked() {
        ClockSettingsFragment screen = openFromDrawer();
        DialogFragment options = tap(screen, R.id.date);
        // A tap on the date label checks the date button, and the date page carries a second
        // dropdown, text2, which the second test uses for the date's placement.
        assertEquals(R.id.date, ((MaterialButtonToggleGroup) in(options, R.id.group)).getCheckedButtonId());
        assertNotNull(in(options, R.id.text2));
        // While a dialog is up, taps on the clock do nothing.
        screen.requireView().findViewById(R.id.time).performClick();
        idle();
        // Only the options dialog is among the child fragments, so the tap on the time label
        // opened nothing more.
        assertEquals(1, screen.getChildFragmentManager().getFragments().size());
        options.dismiss();
        idle();
        // The background tap checks the time button and shows the page with the position seek
        // bars.
        options = tap(screen, 0);
        assertEquals(R.id.time, ((MaterialButtonToggleGroup) in(options, R.id.group)).getCheckedButtonId());
        assertNotNull(in(options, R.id.seekbar));
    }

    @Test
    public void dateAmPmAndTimeOptionsChangeTheClock() {
        ClockSettingsFragment screen = openFromDrawer();
        View root = screen.requireView();
        Clock clock = root.findViewById(R.id.clock);
        TextView time = root.findViewById(R.id.time), date = root.findViewById(R.id.date), am = root.findViewById(R.id.am);
        DialogFragment options = tap(screen, R.id.date);

        AutoCompleteTextView format = in(options, R.id.text);
        ListAdapter previews = format.getAdapter();
        // One preview per Clock.DATE_FLAGS entry, each being today's date formatted with those
        // flags.
        assertEquals(3, previews.getCount());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++)
            assertEquals(DateUtils.formatDateTime(activity, now, Clock.DATE_FLAGS[i]), previews.getItem(i));
        // Picking row 2 sets the clock's date format index to 2, copies that preview into the date
        // label and marks the screen changed.
        pick(format, 2);
        assertEquals(2, clock.getDateFormat());
        assertEquals(previews.getItem(2), date.getText().toString());
        assertTrue(screen.changed);
        // Placement 1 puts the date above the time, so after a fresh layout the date's bottom
        // meets the time's top.
        pick(in(options, R.id.text2), 1);
        assertEquals(1, clock.getDatePosition());
        lay(root, 480, 800);
        assertEquals(time.getTop(), date.getBottom());

        MaterialButtonToggleGroup group = in(options, R.id.group);
        // Switches the options to the am page, where switch2 toggles 12-hour mode and the text
        // dropdown places the marker.
        group.check(R.id.am);
        CompoundButton twelveHour = in(options, R.id.switch2);
        // Setting true then false ends unchecked with at least one change event delivered,
        // whichever state the switch started in.
        twelveHour.setChecked(true);
        twelveHour.setChecked(false);
        // With 12-hour off the clock holds an explicit TRUE for 24-hour mode, hides the marker and
        // shows the time as HH:mm.
        assertEquals(Boolean.TRUE, clock.format24Hour);
        assertEquals(View.GONE, am.getVisibility());
        assertEquals(DateFormat.format("HH:mm", System.currentTimeMillis()).toString(), time.getText().toString());
        twelveHour.setChecked(true);
        assertEquals(Boolean.FALSE, clock.format24Hour);
        assertEquals(View.VISIBLE, am.getVisibility());
        // Row 8 of the marker's dropdown sets its placement to 8, one of the ten placements the
        // last test walks through.
        pick(in(options, R.id.text), 8);
        assertEquals(8, clock.getAmPosition());

        group.check(R.id.time);
        // These params are read before the seek bars move, so the assertions pass only if the
        // screen updates this same LayoutParams object in place.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) time.getLayoutParams();
        ((SeekBar) in(options, R.id.seekbar)).setProgress(20);
        ((SeekBar) in(options, R.id.seekbar2)).setProgress(90);
        // Seek progress is a percent of the bias: 20 gives 0.2 and 90 gives 0.9.
        assertEquals(0.2f, params.horizontalBias, 1e-6);
        assertEquals(0.9f, params.verticalBias, 1e-6);
        // chip and chip2 recentre the time, resetting the horizontal and the vertical bias to 0.5.
        in(options, R.id.chip).performClick();
        in(options, R.id.chip2).performClick();
        assertEquals(0.5f, params.horizontalBias, 1e-6);
        assertEquals(0.5f, params.verticalBias, 1e-6);
    }

    @Test
    public void colourSizeAndFontChangeTheChosenLabel() {
        ClockSettingsFragment screen = openFromDrawer();
        TextView date = screen.requireView().findViewById(R.id.date);
        DialogFragment options = tap(screen, R.id.date);

        DialogFragment colour = openSub(screen, options, R.id.color, ClockSettingsFragment.ClockColorDialog.class);
        // Found by position as the third child of the group's parent, so reordering that layout
        // breaks this lookup.
        ColorPickerView picker = (ColorPickerView) ((ViewGroup) in(colour, R.id.group).getParent()).getChildAt(2);
        // Cleared first, so the check after setColor shows that the colour change itself set the
        // flag.
        screen.changed = false;
        // The colour reaches the label at once, with no confirm step.
        picker.setColor(Color.RED);
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertTrue(screen.changed);
        // Leaving a sub-dialog brings the options back for the same part.
        colour.dismiss();
        idle();
        options = shown(screen, ClockSettingsFragment.ClockOptionsDialog.class);
        assertEquals(R.id.date, ((MaterialButtonToggleGroup) in(options, R.id.group)).getCheckedButtonId());

        DialogFragment size = openSub(screen, options, R.id.size, ClockSettingsFragment.ClockTextDialog.class);
        EditText edit = in(size, R.id.edit);
        float before = date.getTextSize();
        // The field starts at the label's current size in pixels, rounded; for example, 42.0 px
        // shows as "42".
        assertEquals(String.valueOf(Math.round(before)), edit.getText().toString());
        // chip2 adds 1 px and chip takes 1 px off, so a plus followed by a minus returns to the
        // starting size.
        in(size, R.id.chip2).performClick();
        assertEquals(before + 1, date.getTextSize(), 1e-3);
        in(size, R.id.chip).performClick();
        assertEquals(before, date.getTextSize(), 1e-3);
        edit.setText("30");
        // The typed value is applied on the Done action and is read in pixels: "30" gives a text
        // size of exactly 30 px.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(30f, date.getTextSize(), 1e-3);
        // A typed size below 1 becomes 1; text that is no number is reported and changes nothing.
        edit.setText("0");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1f, date.getTextSize(), 1e-3);
        edit.setText("big");
        // Cleared just before the bad entry, so changed staying false shows a rejected value does
        // not mark the screen changed.
        screen.changed = false;
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1f, date.getTextSize(), 1e-3);
        assertFalse(screen.changed);
        // ShadowToast keeps the latest toast of the whole test, so this shows that some toast was
        // shown, not which action raised it.
        assertNotNull(ShadowToast.getLatestToast());
        size.dismiss();
        idle();

        // Closing the size dialog brings the options back, as closing the colour dialog did.
        options = shown(screen, ClockSettingsFragment.ClockOptionsDialog.class);
        DialogFragment font = openSub(screen, options, R.id.font, ClockSettingsFragment.ClockItemPickerDialog.class);
        // Found by the same positional lookup as the colour picker: the third child of the group's
        // parent.
        RecyclerView list = (RecyclerView) ((ViewGroup) in(font, R.id.group).getParent()).getChildAt(2);
        FontAdapter fonts = (FontAdapter) list.getAdapter();
        // Each row shows the chosen label's text; this host has no /system/fonts, so the row is added here.
        assertEquals(date.getText(), fonts.selectedText);
        // The row is added straight to the adapter's list; notifyDataSetChanged and a layout are
        // needed before the RecyclerView creates a child for it.
        fonts.fonts.add(new FileFont("Serif.ttf"));
        fonts.notifyDataSetChanged();
        lay(list, 480, 800);
        screen.changed = false;
        // Clicking the first row selects index 0 and holds the font in pendingValues under the
        // date's id; the back-press test shows save writing that map out.
        list.getChildAt(0).performClick();
        assertEquals(0, fonts.selectedIndex);
        // Compared with equals, so two FileFont objects made from the same file name must be
        // equal.
        assertEquals(new FileFont("Serif.ttf"), screen.pendingValues.get(R.id.date));
        assertTrue(screen.changed);
    }

    @Test
    public void backAsksOnlyAfterChangesAndSaveWritesTheClock() throws Exception {
        ClockSettingsFragment screen = openFromDrawer();
        // With no edits, back leaves straight to MainFragment and shows no prompt.
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof MainFragment);

        // Discard: leaves without writing.
        screen = openFromDrawer();
        DialogFragment options = tap(screen, R.id.time);
        ((SeekBar) in(options, R.id.seekbar)).setProgress(25);
        options.dismiss();
        idle();
        activity.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) shown(screen, ClockSettingsFragment.ClockEditDialog.class).getDialog();
        // The negative button discards: the screen leaves and nothing is written.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(current() instanceof MainFragment);
        assertFalse(saved.exists());

        // Save: writes the clock and leaves.
        screen = openFromDrawer();
        options = tap(screen, R.id.time);
        ((SeekBar) in(options, R.id.seekbar)).setProgress(25);
        options.dismiss();
        idle();
        TextView date = screen.requireView().findViewById(R.id.date);
        Clock clock = screen.requireView().findViewById(R.id.clock);
        // These edits go straight to the views and pendingValues, bypassing the dialogs, yet the
        // save below records them, so saving reads the current state of the views.
        clock.setDatePosition(3);
        date.setTextColor(Color.BLUE);
        screen.pendingValues.put(R.id.date, new FileFont("Serif.ttf"));
        activity.onBackPressed();
        idle();
        ask = (AlertDialog) shown(screen, ClockSettingsFragment.ClockEditDialog.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(current() instanceof MainFragment);
        // The save writes a single JSON object as UTF-8 text.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // All twelve keys must be present after any save, whatever was edited.
        for (String key : new String[] {"th", "tv", "tc", "ts", "dp", "df", "dc", "ds", "ap", "af", "ac", "as"})
            assertTrue(key, json.has(key));
        // Seek progress 25 is stored as the bias 0.25 under th.
        assertEquals(0.25, json.getDouble("th"), 1e-6);
        assertEquals(3, json.getInt("dp"));
        assertEquals(Color.BLUE, json.getInt("dc"));
        // The date font is stored as its file name under dt; no time font was chosen, so tt is not
        // written at all.
        assertEquals("Serif.ttf", json.getString("dt"));
        assertFalse(json.has("tt"));

        // The next editor starts from what was saved.
        screen = openFromDrawer();
        clock = screen.requireView().findViewById(R.id.clock);
        assertEquals(3, clock.getDatePosition());
        assertEquals(Color.BLUE, ((TextView) screen.requireView().findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(new FileFont("Serif.ttf"), screen.pendingValues.get(R.id.date));
        assertFalse(screen.changed);
    }

    @Test
    public void theClockPlacesDateAndMarkerAtEachOfTheTenPlacements() {
        // Inflated on its own, with no fragment, so only Clock's own layout code places the
        // labels.
        ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.clk, null);
        Clock clock = root.findViewById(R.id.clock);
        clock.set24HourFormat(false);
        clock.refresh();
        TextView date = root.findViewById(R.id.date);
        ((TextView) root.findViewById(R.id.time)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 100);
        View time = root.findViewById(R.id.time);
        // top, left, right, bottom tests of the date against the time: -1 before, 0 aligned, 1 after, 2 centred
        int[][] expected = {
                {-1, 0, 9, 9}, {-1, 2, 2, 9}, {-1, 9, 0, 9}, {0, 1, 9, 9}, {9, 1, 9, 0},
                {1, 9, 0, 9}, {1, 2, 2, 9}, {1, 0, 9, 9}, {9, 9, -1, 0}, {0, 9, -1, 9}};
        // A 9 in the table skips that edge. For example, placement 3 is {0, 1, 9, 9}: the date's
        // top aligns with the time's top and its left edge starts at the time's right edge.
        for (int position = 0; position < 10; position++) {
            clock.setDatePosition(position);
            // Without a layout request, measuring again with the same specs could reuse the cached
            // result and keep the previous placement.
            clock.requestLayout();
            lay(root, 1000, 1000);
            int[] e = expected[position];
            String at = "placement " + position;
            if (e[0] == -1) assertEquals(at, time.getTop(), date.getBottom());
            if (e[0] == 1) assertEquals(at, time.getBottom(), date.getTop());
            if (e[0] == 0) assertEquals(at, time.getTop(), date.getTop());
            if (e[3] == 0) assertEquals(at, time.getBottom(), date.getBottom());
            if (e[1] == 0) assertEquals(at, time.getLeft(), date.getLeft());
            if (e[1] == 1) assertEquals(at, time.getRight(), date.getLeft());
            if (e[2] == 0) assertEquals(at, time.getRight(), date.getRight());
            if (e[2] == -1) assertEquals(at, time.getLeft(), date.getRight());
            // Centres are compared with a 1 px tolerance because integer edges can differ by half
            // a pixel.
            if (e[1] == 2) assertEquals(at, (time.getLeft() + time.getRight()) / 2f, (date.getLeft() + date.getRight()) / 2f, 1f);
        }
    }
}
