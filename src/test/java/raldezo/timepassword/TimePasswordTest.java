/*
 * Walks the time password screens reached from the home row with action 2. The tests cover
 * choosing built-in patterns, previewing one, storing it as the lock code, editing a custom
 * pattern and unlocking a locked chip through a rewarded ad. start resets the ad hub, marks setup
 * done, optionally sets tp, grants overlay permission and picks the 12-hour clock before
 * launching. Chips are found through the screen's Flow by tag. The last test checks
 * CommonUtils.formatTemplate directly at a fixed time.
 */
package raldezo.timepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.anythink.core.api.AdScreenActivity;
import com.google.android.gms.internal.ads.AdHub;
import com.google.android.material.chip.Chip;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.settings.MainFragment;
import app.support.MenuClickListener;
import ads.RewardPromptDialog;
import app.support2.CommonUtils;
import host.HostActivity;
import pinui.PinFragment;
import prefs.AppSettings;
import raldezo.money.R;

/**
 * The time password screens, reached from the home row "time password" as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePasswordTest {
    /**
     * The eight built-in pattern tags, in the order their chips show when tp is set.
     */
    private static final String BUILT_INS = "hhmm;mmhh;^hh,mm;hh^mm;^hh^mm;^hhmm;^mm,hh;mm^hh";

    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    /** Starts the app at home (setup done, no code, 12-hour clock); tp sets the "tp" flag. */
    private void start(boolean tp) {
        // the ad hub is a static of the app process, which each test starts afresh
        AdHub.instance = null;
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV.mmkvWithID(AppSettings.STORE_ID).encode("sp", true);
        if (tp)
            MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").encode("tp", 1);
        ShadowSettings.setCanDrawOverlays(true);
        // The expected codes use the 12-hour hh, so the device clock is set to 12-hour.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // 500 ms covers the screen transitions these tests wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Taps the home row "time password" (MenuClickListener action 2). */
    private TimePasswordFragment openTimePassword() {
        assertTrue(current() instanceof MainFragment);
        new MenuClickListener(2, current()).onClick(null);
        idle();
        return (TimePasswordFragment) current();
    }

    /** The views the Flow of the screen holds, in order. */
    private static List<View> flowViews(Fragment f) {
        Flow flow = f.getView().findViewById(R.id.flow);
        // A Flow only lists ids; the views live in its parent, so they are looked up there.
        View parent = (View) flow.getParent();
        List<View> views = new ArrayList<>();
        for (int id : flow.getReferencedIds())
            views.add(parent.findViewById(id));
        return views;
    }

    private static Chip chip(Fragment f, String tag) {
        for (View v : flowViews(f))
            if (v instanceof Chip && tag.equals(v.getTag()))
                return (Chip) v;
        return null;
    }

    private static List<String> tags(Fragment f) {
        List<String> tags = new ArrayList<>();
        for (View v : flowViews(f))
            if (v instanceof Chip)
                tags.add((String) v.getTag());
        return tags;
    }

    /** Waits out the last two seconds of a minute, so the code typed is the code checked. */
    private static void awayFromMinuteEnd() throws InterruptedException {
        // Real wall-clock time: at 59 000 ms into the minute it sleeps 1 100 ms and wakes 100 ms
        // into the next minute, so the expected code and the screen use the same minute.
        long inMinute = System.currentTimeMillis() % 60000;
        if (inMinute > 58000)
            Thread.sleep(60000 - inMinute + 100);
    }

    @Test
    public void screenShowsTheDefaultChipsThenAllOnceTpIsSetAndTheToggleSwitchesHours() {
        start(false);
        TimePasswordFragment tp = openTimePassword();
        // Without tp, only the two plain patterns are offered.
        assertEquals(Arrays.asList("hhmm", "mmhh"), tags(tp));
        // the note in place of the add button
        View last = flowViews(tp).get(2);
        assertEquals(activity.getString(R.string.tpm), ((TextView) last).getText().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").encode("tp", 1);
        tp = openTimePassword();
        assertEquals(Arrays.asList(BUILT_INS.split(";")), tags(tp));
        assertTrue(chip(tp, "mmhh").isCheckable());
        // ^hh,mm is shown but cannot be checked: a locked chip.
        assertFalse(chip(tp, "^hh,mm").isCheckable());
        // After the eight chips, index 8 is the add button.
        assertTrue(flowViews(tp).get(8) instanceof MaterialButton);

        // button3 switches the tags to the 24-hour HH form, and button2 switches them back.
        tp.getView().findViewById(R.id.button3).performClick();
        assertEquals(Arrays.asList(BUILT_INS.replace("hh", "HH").split(";")), tags(tp));
        tp.getView().findViewById(R.id.button2).performClick();
        assertEquals(Arrays.asList(BUILT_INS.split(";")), tags(tp));

        // with a lock code the code is checked first; back from the screen then returns home
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        MMKV.mmkvWithID(AppSettings.STORE_ID).encode("mm", "4826");
        new MenuClickListener(2, current()).onClick(null);
        idle();
        // With a stored code, the PIN check comes before the time password screen.
        PinFragment check = (PinFragment) current();
        for (char c : "4826".toCharArray())
            check.pinController.keypad.tapListener.onKey(c);
        idle();
        assertTrue(current() instanceof TimePasswordFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The PIN check was replaced, so back from the time password screen lands on home.
        assertTrue(current() instanceof MainFragment);
    }

    @Test
    public void aPickedPatternIsPreviewedAndItsCurrentCodeStoresItAsTheLockCode() throws Exception {
        start(false);
        TimePasswordFragment tp = openTimePassword();
        chip(tp, "mmhh").performClick();
        assertTrue(chip(tp, "mmhh").isChecked());
        assertFalse(chip(tp, "hhmm").isChecked());
        awayFromMinuteEnd();
        // button previews the checked pattern.
        tp.getView().findViewById(R.id.button).performClick();
        idle();

        TimeHintFragment hint = (TimeHintFragment) current();
        // minutes, then the hour of the 12-hour clock
        String code = new SimpleDateFormat("mmhh", Locale.US).format(new Date());
        String preview = ((TextView) hint.getView().findViewById(R.id.text2)).getText().toString();
        // The code is the preview's second line.
        assertEquals(code, preview.split(System.lineSeparator())[1]);
        // the sample times: title, "Now" and five times
        String labels = ((TextView) hint.getView().findViewById(R.id.text)).getText().toString();
        assertEquals(7, labels.split(System.lineSeparator()).length);

        hint.getView().findViewById(R.id.button).performClick();
        idle();
        PinFragment pin = (PinFragment) current();
        // Nothing is stored until the code is entered on the PIN screen.
        assertNull(AppSettings.getString("mm", null));
        for (char c : code.toCharArray())
            pin.pinController.keypad.tapListener.onKey(c);
        idle();

        // The pattern itself is stored, not the digits typed; tp stays set.
        assertEquals("mmhh", AppSettings.getString("mm", null));
        assertEquals(1, MMKV.mmkvWithID("w8tyqcd0ztdjf2pbq2hwfx73zocl0uw3psetad6lzykmw4rjkb").decodeInt("tp", 0));
        assertTrue(current() instanceof MainFragment);
    }

    private static void key(View editor, String text) {
        // Clicks every key in every row whose label equals text, so a label that appears twice is
        // clicked twice.
        ViewGroup keys = editor.findViewById(R.id.keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                if (text.equals(((TextView) row.getChildAt(j)).getText().toString()))
                    row.getChildAt(j).performClick();
        }
    }

    private static void save(View editor, String toast) {
        ShadowToast.reset();
        editor.findViewById(R.id.button).performClick();
        // Reset first so that an earlier toast cannot satisfy the check.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEditorRefusesBadPatternsAndSavesACustomOne() {
        start(true);
        TimePasswordFragment tp = openTimePassword();
        List<View> views = flowViews(tp);
        // The last Flow view is the add button, which opens the editor.
        views.get(views.size() - 1).performClick();
        idle();
        TimePasswordHelper editor = (TimePasswordHelper) current();
        View v = editor.getView();
        TextView display = v.findViewById(R.id.text);

        for (String k : new String[]{"1", "2", "3", "4"})
            key(v, k);
        assertEquals(View.VISIBLE, v.findViewById(R.id.panel).getVisibility());
        // Digits alone are refused for lacking any time component; button2 then clears the display
        // and hides the panel.
        save(v, "At least one time component is required.");
        v.findViewById(R.id.button2).performClick();
        assertEquals("", display.getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.panel).getVisibility());

        key(v, "hh");
        // hh alone is two characters, below the four required.
        save(v, "4-8 characters are required.");
        key(v, "mm");
        // hhmm matches a built-in and is refused.
        save(v, "The pattern is already available.");
        // a tap on hh in the display marks it: "^hh,mm", a built-in too
        ((Spanned) display.getText()).getSpans(0, 2, PreviewSpan.class)[0].onClick(display);
        key(v, "5");
        key(v, "mm");
        key(v, "hh");
        // the ninth character is refused by the keypad
        assertEquals("hhmm5mm", display.getText().toString());

        ShadowToast.reset();
        v.findViewById(R.id.button).performClick();
        idle();
        // No toast means the save passed, and the screen returns to the list, which now holds the
        // saved tag with its marks.
        assertEquals(0, ShadowToast.shownToastCount());
        tp = (TimePasswordFragment) current();
        assertTrue(tags(tp).contains("^hh,mm5mm"));
    }

    @Test
    public void aLockedChipIsUnlockedByARewardedAdAndStaysUnlocked() {
        start(true);
        TimePasswordFragment tp = openTimePassword();
        // A locked chip opens the reward prompt instead of being checked.
        chip(tp, "^mm,hh").performClick();
        idle();
        RewardPromptDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof RewardPromptDialog)
                dialog = (RewardPromptDialog) f;
        // The prompt's m argument carries the tpu text.
        assertEquals(activity.getString(R.string.tpu), dialog.getArguments().getString("m"));
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the ad screen covers the app (which pauses), rewards and closes, and the app resumes
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdScreenActivity.class.getName(), next.getComponent().getClassName());
        // Pauses and stops the host, runs the ad screen through create and destroy, then restarts
        // and resumes, as when the ad covers and leaves the app.
        controller.pause().stop();
        Robolectric.buildActivity(AdScreenActivity.class, next).create().destroy();
        controller.restart().resume();
        idle();

        tp = (TimePasswordFragment) current();
        assertTrue(chip(tp, "^mm,hh").isCheckable());
        // The unlocked chip becomes checkable and is checked at once.
        assertTrue(chip(tp, "^mm,hh").isChecked());

        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        tp = openTimePassword();
        assertTrue(chip(tp, "^mm,hh").isCheckable());
        // Reopened, ^mm,hh stays unlocked, while another locked chip such as hh^mm stays locked.
        assertFalse(chip(tp, "hh^mm").isCheckable());
    }

    @Test
    public void codesFollowThePatternRules() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 13, 47, 0);
        long afternoon = c.getTimeInMillis();
        // At 13:47, hh is the 12-hour 01, mm is 47 and HH is 13.
        assertEquals("0147", CommonUtils.formatTemplate(afternoon, "hhmm").toString());
        assertEquals("1347", CommonUtils.formatTemplate(afternoon, "HHmm").toString());
        // ^ reverses its group, which ends at ',', at the next '^' or at the end
        assertEquals("1047", CommonUtils.formatTemplate(afternoon, "^hh,mm").toString());
        // Each ^ starts its own group: 10, then 74.
        assertEquals("1074", CommonUtils.formatTemplate(afternoon, "^hh^mm").toString());
        // The group runs to the end: 0147 becomes 7410.
        assertEquals("7410", CommonUtils.formatTemplate(afternoon, "^hhmm").toString());
        // 13, then the group 547 reversed to 745, then 9.
        assertEquals("137459", CommonUtils.formatTemplate(afternoon, "HH^5mm,9").toString());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        // At 00:05, hh gives 12, not 00.
        assertEquals("1205", CommonUtils.formatTemplate(c.getTimeInMillis(), "hhmm").toString());
    }
}
