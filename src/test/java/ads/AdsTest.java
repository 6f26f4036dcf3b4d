package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anythink.core.api.AdScreenActivity;
import com.google.android.gms.internal.ads.AdHub;
import com.tencent.mmkv.MMKV;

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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.intruder.IntruderPhotosFragment;
import app.support.MenuClickListener;
import app.support2.CommonUtils;
import config.RemoteSettings;
import host.HostActivity;
import pinui.PinFragment;
import prefs.AppSettings;
import raldezo.money.R;
import raldezo.timepassword.TimePasswordFragment;
import ui.PageCounter;
import workmodel.FragmentHelper;

/**
 * The ad framework with the TopOn stand-in, reached from the app's start as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<HostActivity> controller;
    private HostActivity activity;

    @Before
    @After
    public void forgetTheHub() {
        // The hub is process-wide; each test starts its own app.
        AdHub.instance = null;
    }

    /** Starts the app at home (setup done, no code), with remote config values kv. */
    private void start(String... kv) {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV.mmkvWithID(AppSettings.STORE_ID).encode("sp", true);
        for (int i = 0; i < kv.length; i += 2)
            MMKV.mmkvWithID(RemoteSettings.STORE_ID).encode(kv[i], kv[i + 1]);
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    private void back() {
        activity.getSupportFragmentManager().popBackStack();
        idle();
    }

    /**
     * Runs the full-screen ad screen the app started, if any, as Android would: it covers the app
     * (which pauses) and closes, and the app resumes.
     */
    private boolean watchAdScreen() {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (AdScreenActivity.class.getName().equals(next.getComponent().getClassName())) {
                controller.pause().stop();
                Robolectric.buildActivity(AdScreenActivity.class, next).create().destroy();
                controller.restart().resume();
                idle();
                return true;
            }
        }
        return false;
    }

    /** The view's bounds in its window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static List<String> unitIds(List<StatefulItem> items) {
        List<String> ids = new ArrayList<>();
        for (StatefulItem item : items)
            ids.add(item.unitId);
        return ids;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScreenWithAnAdSlotShowsTheNativeAdOnceLoadedAndReleasesItWhenClosed() {
        start();
        new MenuClickListener(2, current()).onClick(null);
        idle();
        TimePasswordFragment tp = (TimePasswordFragment) current();

        // the ad goes into the view tagged "p", wrapped in a card ("cv")
        ViewGroup slot = tp.getView().findViewWithTag("p");
        View ad = slot.findViewById(R.id.na);
        assertNotNull(ad);
        assertTrue(ad instanceof androidx.cardview.widget.CardView);
        assertEquals("Ad placeholder", ((TextView) ad.findViewById(R.id.na_advertiser)).getText().toString());
        // the screen asks for the centred form: the icon on top, centred; below it the texts, the headline and
        // the button, centred; no part over another (drawn at the size the ad was seen at)
        int[] parts = {R.id.na_icon, R.id.na_aa, R.id.na_advertiser, R.id.na_headline, R.id.na_cta};
        Rect[] at = new Rect[parts.length];
        for (int i = 0; i < parts.length; i++) {
            at[i] = bounds(ad.findViewById(parts[i]));
            for (int j = 0; j < i; j++)
                assertFalse(Rect.intersects(at[i], at[j]));
            if (i > 0)
                assertTrue(at[0].bottom <= at[i].top);
        }
        Rect parent = bounds((View) ad.findViewById(R.id.na_icon).getParent());
        assertEquals(parent.centerX(), at[0].centerX(), 1);
        assertEquals(parent.centerX(), at[4].centerX(), 1);
        NativeAdManager manager = AdHub.instance.nativeAds;
        NativeAdFragmentAdapter bound = manager.findAdForFragment(tp);
        assertNotNull(bound);
        assertEquals(3, bound.state);

        // an ad seen on a closed screen is released; the spare one waits for the next screen
        back();
        assertEquals(-1, bound.state);
        assertFalse(manager.items.contains(bound));
        assertNotNull(manager.strategy.peek());
    }

    @Test
    public void thePhotoListPutsAnAdRowAfterEveryPageOfPhotos() throws Exception {
        File dir = new File(CommonUtils.photoDirectory());
        dir.mkdirs();
        for (int i = 0; i < 40; i++)
            assertTrue(new File(dir, (1700000000000L + i * 1000L) + ".jpg").createNewFile());
        // Android creates the manifest's providers at start; Robolectric leaves Picasso's to the test
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        start();
        new FragmentHelper(activity).show(new IntruderPhotosFragment());
        idle();
        IntruderPhotosFragment photos = (IntruderPhotosFragment) current();
        NativeAdapter adapter = (NativeAdapter) photos.recyclerView.getAdapter();

        PageCounter counter = (PageCounter) adapter.indexer;
        int pages = counter.pageCount(40);
        assertTrue(pages >= 2);
        assertEquals(40 + pages, adapter.getItemCount());
        for (int k = 0; k < pages; k++)
            assertEquals(adapter.specialViewType, adapter.getItemViewType(counter.offset + k * counter.period));

        RecyclerView.ViewHolder row = photos.recyclerView.findViewHolderForAdapterPosition(counter.offset);
        assertNotNull(row.itemView.findViewById(R.id.na));
        // the photo after the first ad row is photo number offset
        photos.recyclerView.findViewHolderForAdapterPosition(counter.offset + 1).itemView.performClick();
        idle();
        assertEquals(counter.offset, current().requireArguments().getInt("i"));
    }

    /** Opens and closes the set-a-code PIN screen eight times; returns how many interstitials showed. */
    private int pinScreenShows() {
        int shown = 0;
        for (int round = 0; round < 8; round++) {
            new MenuClickListener(1, current()).onClick(null);
            idle();
            assertTrue(current() instanceof PinFragment);
            if (watchAdScreen())
                shown++;
            back();
        }
        return shown;
    }

    @Test
    public void pinScreensShowAnInterstitialAtMostThreeTimesThenLoadingPauses() {
        start();
        // every second screen shows the ad loaded on the one before, until the third show
        assertEquals(3, pinScreenShows());
        InterstitialLoader loader = AdHub.instance.interstitialAds;
        assertTrue(loader.items.isEmpty());
        long pause = loader.rateLimit.pausedUntil - System.currentTimeMillis();
        assertTrue(pause > 29 * 60000L && pause <= 30 * 60000L);
        // the pause outlives the process
        long t = loader.rateLimit.pausedUntil;
        AdHub.instance = null;
        Robolectric.buildActivity(HostActivity.class).setup();
        assertEquals(t, AdHub.instance.interstitialAds.rateLimit.pausedUntil);

        // a batch config queues two ads at once: once "iT" shows start the pause, the ad still
        // queued is not shown during it
        assertTrue(new File(activity.getCacheDir(), "54762925616337117773402397389903").delete());
        AdHub.instance = null;
        MMKV.mmkvWithID(RemoteSettings.STORE_ID).encode("iT", 2);
        start("ic", "T1T2#");
        assertEquals(2, pinScreenShows());
        assertTrue(AdHub.instance.interstitialAds.items.isEmpty());
    }

    @Test
    public void queueConfigsLoadAllKeysOrOneAfterAnotherAndSkipKeysWithoutProvider() {
        start("ic", "A1T2T3#");
        InterstitialLoader loader = AdHub.instance.interstitialAds;
        assertTrue(loader.strategy instanceof BatchLoader);
        loader.showIfReady();
        assertEquals(Arrays.asList("T2", "T3"), unitIds(loader.items));
        // held units rank first: nothing ahead of them has a provider, so nothing more is asked
        loader.showIfReady();
        assertEquals(2, loader.items.size());

        MMKV.mmkvWithID(RemoteSettings.STORE_ID).encode("ic", "A1T2T3");
        loader.clearItems();
        Robolectric.buildActivity(HostActivity.class).setup();
        assertTrue(loader.strategy instanceof SequentialLoader);
        loader.showIfReady();
        assertEquals(Arrays.asList("T2"), unitIds(loader.items));
        // a failed unit gives way to the next key, as the network's failure report does
        loader.onAdFailed((InterstitialAd) loader.items.get(0));
        assertEquals(Arrays.asList("T3"), unitIds(loader.items));
        loader.onAdFailed((InterstitialAd) loader.items.get(0));
        assertTrue(loader.items.isEmpty());
    }
}
