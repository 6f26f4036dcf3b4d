package app.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.format.DateUtils;
import android.widget.FrameLayout;

import com.squareup.picasso.PicassoProvider;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.support2.CommonUtils;
import prefs.AppSettings;
import raldezo.intruder.IntruderUtils;

/**
 * The rules the photo screens rest on: names to times, the order of the photos, when the feature
 * counts as on.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderRulesTest {

    @Test
    public void photoLabelIsTheTimeInTheNameOrTheRawPathWhenTheNameDoesNotParse() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        assertEquals(1700000000000L, CommonUtils.parseTimestampFromName("/x/1700000000000.jpg"));
        ListPhotoAdapter adapter = new ListPhotoAdapter(new ArrayList<>(Arrays.asList(
                "/x/1700000000000.jpg", "/x/holiday.jpg")));
        FrameLayout parent = new FrameLayout(app);
        PhotoViewHolder2 holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(DateUtils.formatDateTime(app, 1700000000000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR),
                holder.dateText.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("/x/holiday.jpg", holder.dateText.getText().toString());
    }

    @Test
    public void photosAreListedNewestFirst() throws Exception {
        File dir = new File(CommonUtils.photoDirectory());
        dir.mkdirs();
        long[] times = {1700000060000L, 1700000180000L, 1700000000000L};
        for (long time : times) {
            File file = new File(dir, time + ".jpg");
            file.createNewFile();
            file.setLastModified(time);
        }
        ArrayList<String> paths = CommonUtils.listPhotoPaths(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(dir + "/1700000180000.jpg", dir + "/1700000060000.jpg",
                dir + "/1700000000000.jpg"), paths);
    }

    @Test
    public void captureIsOnOnlyWithTheFlagTheCameraAndALockCode() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV store = MMKV.mmkvWithID(AppSettings.STORE_ID);
        assertTrue(Arrays.asList(IntruderUtils.getNotificationPermissions())
                .containsAll(Arrays.asList(IntruderUtils.getCapturePermissions())));

        store.encode("ir", true);
        store.encode("mm", "1357");
        assertFalse(IntruderUtils.isIntruderCaptureEnabled(app));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(IntruderUtils.isIntruderCaptureEnabled(app));
        store.removeValueForKey("mm");
        assertFalse(IntruderUtils.isIntruderCaptureEnabled(app));
        store.encode("mm", "1357");
        store.encode("ir", false);
        assertFalse(IntruderUtils.isIntruderCaptureEnabled(app));
    }
}
