/*
 * Tests the sound settings screen and its ringtone picker inside the host activity under
 * Robolectric. A content provider registered under MediaStore's authority stands for the device's
 * sounds, and ShadowMediaPlayer is given media info for any source so playback can start. Each
 * test shows the screen with FragmentHelper, taps rows and picker chips, then checks the MMKV
 * store under AppSettings.STORE_ID, the chips' checked state and the shared SoundPlayer instance,
 * which is cleared after each test.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.support.SoundPlayer;
import host.HostActivity;
import prefs.AppSettings;
import raldezo.money.R;
import workmodel.FragmentHelper;

/** The sound settings screen shown in the host activity, and its ringtone picker. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsFragmentTest {
    /** The device's media store with one internal notification sound, "Chime", id 7. */
    public static final class Media extends ContentProvider {
        /**
         * Returning true marks the provider ready to answer queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "uri", "title_key"});
            // Only the internal audio URI gets the row; any other URI, such as the external store,
            // gets an empty cursor.
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI))
                cursor.addRow(new Object[] {7, "notifications/Chime", uri.toString(), "chime"});
            return cursor;
        }
        /**
         * The write operations do nothing; the screens under test only read the store.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private HostActivity activity;

    @Before
    public void showScreen() {
        // Registered before the activity is built, so any query made during setup already reaches
        // this provider.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Every source reports a 300 ms duration and no preparation delay, so prepare completes
        // and a start reaches STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Shows the screen directly rather than through the drawer.
        new FragmentHelper(activity).show(new SoundSettingsFragment());
        idle();
    }

    @After
    public void releasePlayer() {
        // The instance is static; clearing it stops a player and its refCount from carrying into
        // the next test.
        SoundPlayer.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments).requireView();
    }

    /** The picker's chips, in order. */
    private ArrayList<CompoundButton> chips() {
        // The RecyclerView binds no rows until it is measured and laid out; 1080×1920 leaves room
        // for every row here, so child order matches adapter order.
        RecyclerView list = screen().findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<CompoundButton> chips = new ArrayList<>();
        // Each child is cast to CompoundButton, so a row of any other view type would throw.
        for (int i = 0; i < list.getChildCount(); i++) chips.add((CompoundButton) list.getChildAt(i));
        return chips;
    }

    private void openRow(String tag) {
        // Each row's tag is the store key it edits, as the later tests read and write those same
        // keys.
        screen().findViewWithTag(tag).performClick();
        idle();
    }

    @Test
    public void theScreenListsTheThreeSoundsWithTheirTitles() {
        View view = screen();
        assertEquals("Sounds", ((TextView) view.findViewById(android.R.id.title)).getText().toString());
        assertEquals("Lock sound", ((TextView) view.findViewWithTag("rl")).getText().toString());
        assertEquals("Unlock sound", ((TextView) view.findViewWithTag("ru")).getText().toString());
        assertEquals("Other sound", ((TextView) view.findViewWithTag("re")).getText().toString());
    }

    @Test
    public void aRowOpensThePickerWithNoneAndTheNotificationSoundsTheStoredOneChecked() {
        String chime = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/7";
        // Stored as the content URI of sound id 7, the same form a pick writes.
        MMKV.mmkvWithID(AppSettings.STORE_ID).encode("ru", chime);
        openRow("ru");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragments) instanceof RingtonePickerFragment);
        assertEquals("Unlock sound", ((TextView) screen().findViewById(android.R.id.title)).getText().toString());
        ArrayList<CompoundButton> chips = chips();
        // no stock Unlock.ogg on this host, so no "Default" entry
        assertEquals(2, chips.size());
        assertEquals("None", chips.get(0).getText().toString());
        // None is unchecked because the key holds a non-empty URI.
        assertFalse(chips.get(0).isChecked());
        assertEquals("Chime", chips.get(1).getText().toString());
        assertTrue(chips.get(1).isChecked());
    }

    @Test
    public void pickingASoundStoresAndPlaysItNoneStoresEmptyAndPlaysNothing() {
        // with the ringer at zero the sound plays silent
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        openRow("rl");
        // Picking Chime stores its URI under rl, checks its chip and starts the shared player.
        chips().get(1).performClick();
        idle();
        assertEquals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/7", MMKV.mmkvWithID(AppSettings.STORE_ID).decodeString("rl", null));
        // The chips are re-read after idling because the picker may rebind its rows after a pick.
        assertTrue(chips().get(1).isChecked());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundPlayer.instance.mediaPlayer).getState());
        assertEquals(0f, shadowOf(SoundPlayer.instance.mediaPlayer).getLeftVolume(), 0f);

        chips().get(0).performClick();
        idle();
        // None writes an empty string rather than removing the key, so decoding with a null
        // default returns "".
        assertEquals("", MMKV.mmkvWithID(AppSettings.STORE_ID).decodeString("rl", null));
        assertTrue(chips().get(0).isChecked());
        assertFalse(chips().get(1).isChecked());
        // After None the shared player is back in IDLE instead of playing.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(SoundPlayer.instance.mediaPlayer).getState());
    }

    @Test
    public void theOtherSoundStartsOnItsStringDefaultAndTheScreenSharesOnePlayer() {
        // The screen takes a reference on the shared player as soon as it is shown: one user,
        // refCount 1.
        assertNotNull(SoundPlayer.instance);
        assertEquals(1, SoundPlayer.instance.refCount);
        openRow("re");
        RingtonePickerFragment picker = (RingtonePickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
        // With nothing stored for re, the picker's saved key equals the text of the string
        // resource se.
        assertEquals(activity.getString(R.string.se), picker.getSavedKey());
        // The first pop leaves the picker and the second leaves the sound screen, dropping the
        // player's last reference.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        // leaving the screen frees the idle player
        assertEquals(null, SoundPlayer.instance);
    }
}
