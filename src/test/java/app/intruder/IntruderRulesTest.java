/*
 * Checks the label a photo row shows when its file name is not a time. The adapter gets a single
 * path, builds one holder against a bare FrameLayout parent and binds position 0; the label is
 * then read from the holder's dateText.
 */
package app.intruder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rule the photo labels rest on where a name is no capture time. */
@RunWith(RobolectricTestRunner.class)
public class IntruderRulesTest {

    @Test
    public void photoLabelIsTheRawPathWhenTheNameIsNoTime() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up by hand as in the other intruder tests, because binding a row loads its picture
        // through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ListPhotoAdapter adapter = new ListPhotoAdapter(new ArrayList<>(Arrays.asList("/x/holiday.jpg")));
        FilePhotoViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        // "holiday" gives no milliseconds to format, so the label is the full path unchanged.
        assertEquals("/x/holiday.jpg", holder.dateText.getText().toString());
    }
}
