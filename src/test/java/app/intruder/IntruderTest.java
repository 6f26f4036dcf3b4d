/*
 * Drives the intruder screens end to end in Robolectric, tapping views and dialog buttons as a
 * user would. setUp seeds the MMKV app store; each test then grants permissions, stores keys such
 * as "mm" and "ir", and opens the feature through openIntruder. After every action idle() runs the
 * main looper so fragment commits, dialogs and broadcasts settle before current() is checked. The
 * photo tests write real JPEG files with makePhotos, because the grid lists that directory newest
 * first and labels rows from file names. Picasso decodes those files on its own threads, which
 * awaitPicasso waits out.
 */
package app.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.InterstitialOrPhotoListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.support2.CommonUtils;
import config.RemoteSettings;
import host.HostActivity;
import pinui.PinFragment;
import prefs.AppSettings;
import raldezo.app.IntruderActivity;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;
import retry.RetryCountDialog;

/**
 * The intruder screens, reached from the home row "intruder" of the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    /**
     * Receives the granted permissions and provides the notification service.
     */
    private Application app;
    /**
     * Set by openIntruder, so current() and the dialogs work only after that call.
     */
    private HostActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with "sp" true in the app store.
        app = RuntimeEnvironment.getApplication();
        // the launcher's own permission screens are passed (overlay, notifications)
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(true);
        // Android creates the manifest's providers at start; Picasso takes its context there
        Robolectric.setupContentProvider(PicassoProvider.class);
        // MMKV must be initialised before any mmkvWithID call, here and in store().
        MMKV.initialize(app);
        store().encode("sp", true);
    }

    /**
     * The store the screens save to: tests write "mm", "ir" and "irn" here before opening a
     * screen, and read keys back to check what a screen saved.
     */
    private static MMKV store() {
        return MMKV.mmkvWithID(AppSettings.STORE_ID);
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms and runs whatever falls due, so posted and
        // delayed work finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Fragment current() {
        // The fragment now in the host's R.id.fragments container; every navigation step is
        // checked by its type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments);
    }

    /** Starts the launcher and taps the home row "intruder". */
    private Fragment openIntruder() {
        // setup() takes the activity through create, start and resume, so the home fragment is
        // attached before the row is searched for.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        // The row is found by its visible title, and the click goes to the title's parent view.
        String title = activity.getString(R.string.home_intruder);
        ((View) findText(current().getView(), title).getParent()).performClick();
        idle();
        return current();
    }

    private static TextView findText(View view, String text) {
        // Depth-first search for the first TextView whose text equals text exactly. It returns
        // null when nothing matches, so a missing title makes openIntruder throw a
        // NullPointerException.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void grant(String... permissions) {
        // Grants the permissions on the application's shadow, so permission checks made by the
        // screens see them as held.
        shadowOf(app).grantPermissions(permissions);
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Three 16x12 JPEG photos named by their capture time, the newest last written. */
    private static File[] makePhotos() throws Exception {
        File dir = new File(CommonUtils.photoDirectory());
        dir.mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1 and 2 the names are 1700000000000, 1700000060000 and 1700000120000 ms,
            // one minute apart, so files[2] is the newest.
            long time = 1700000000000L + i * 60000L;
            files[i] = new File(dir, time + ".jpg");
            // Real image data is written because later checks read decoded bitmap widths; the
            // notification icon is expected to be 16 wide.
            ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", files[i]);
            files[i].setLastModified(time);
        }
        return files;
    }

    /** Lets Picasso decode on its threads and deliver on the main thread until done, five seconds at most. */
    private static void awaitPicasso(BooleanSupplier done) throws InterruptedException {
        // Each pass sleeps 100 ms so the decode threads can progress, then idles the main looper
        // so their results arrive. Running out of passes does not fail here; the caller's own
        // assertion reports it.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** The drawn picture's width, or 0 when the view shows none. */
    private static int pictureWidth(ImageView view) {
        // Any drawable that is not a BitmapDrawable counts as 0, so a width above 0 means a
        // decoded bitmap has been set.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private IntruderPhotosFragment openPhotos() {
        // With the three permissions, "mm" set to 1357 and "ir" true, the intruder row opens
        // straight on the settings screen, whose view tagged "irp" leads to the grid.
        grant(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
        store().encode("mm", "1357");
        store().encode("ir", true);
        IntruderSettingsFragment settings = (IntruderSettingsFragment) openIntruder();
        settings.getView().findViewWithTag("irp").performClick();
        idle();
        return (IntruderPhotosFragment) current();
    }

    /** The photo rows on screen, in adapter order (ad rows skipped). */
    private static ArrayList<PhotoViewHolder> rows(IntruderPhotosFragment photos) {
        RecyclerView list = photos.recyclerView;
        ArrayList<PhotoViewHolder> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are visited, and they are taken in child
        // order as adapter order.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof PhotoViewHolder) rows.add((PhotoViewHolder) holder);
        }
        return rows;
    }

    @Test
    public void enablingAsksForThePermissionsThenSetsACodeAndOpensTheSettings() {
        Fragment screen = openIntruder();
        assertTrue(screen instanceof IntruderPermissionFragment);

        // With nothing granted and no code stored, the enable button sets "ir" at once and asks
        // for CAMERA and POST_NOTIFICATIONS.
        screen.getView().findViewById(R.id.button).performClick();
        idle();
        assertTrue(store().decodeBool("ir", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(request.requestedPermissions));

        // Robolectric shows no system dialog, so the request is granted on the shadow and answered
        // by hand; a result of 0 is PackageManager.PERMISSION_GRANTED for both.
        grant(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{0, 0});
        idle();
        // no code yet: the rationale leads to setting one (PIN screen 11), then to the settings
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        PinFragment pin = (PinFragment) current();
        // The same code is entered twice, key by key through the keypad listener, and only then
        // saved under "mm".
        for (String code : new String[]{"1357", "1357"}) {
            for (char c : code.toCharArray()) pin.pinController.keypad.tapListener.onKey(c);
            idle();
        }
        assertEquals("1357", store().decodeString("mm", null));
        assertTrue(current() instanceof IntruderSettingsFragment);
    }

    @Test
    public void withACodeAndThePermissionsEnablingGoesStraightToTheSettings() {
        grant(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        store().encode("mm", "1357");
        Fragment screen = openIntruder();
        assertTrue(screen instanceof IntruderPermissionFragment);
        // With both permissions held and a code stored, the button leads directly to the settings
        // screen, with no dialog or PIN screen between.
        screen.getView().findViewById(R.id.button).performClick();
        idle();
        assertTrue(current() instanceof IntruderSettingsFragment);
    }

    @Test
    public void theFlagAndTheCameraWithoutALockCodeStillShowThePermissionScreen() {
        grant(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        store().encode("ir", true);
        // The settings screen stays closed here despite "ir" and the permissions, since no "mm"
        // code is stored.
        assertTrue(openIntruder() instanceof IntruderPermissionFragment);
    }

    @Test
    public void settingsChangeTheRetryCountOpenPhotosAndTurnOff() {
        grant(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        store().encode("mm", "1357");
        store().encode("ir", true);
        IntruderSettingsFragment settings = (IntruderSettingsFragment) openIntruder();
        // Settings rows are found by tag; the row "irn" shows its count in child 1, which is 3
        // while nothing is stored.
        ViewGroup retry = settings.getView().findViewWithTag("irn");
        assertEquals("After 3 wrong attempts", ((TextView) retry.getChildAt(1)).getText().toString());
        // No "ire" row appears here; the email test sets "ii" in the remote store and then finds
        // one.
        assertNull(settings.getView().findViewWithTag("ire"));

        retry.performClick();
        idle();
        RetryCountDialog dialog = (RetryCountDialog) ShadowDialog.getLatestDialog();
        // The picker value is set directly and confirmed; the count is saved under "irn" and the
        // row text changes in place.
        dialog.picker.setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(5, store().decodeInt("irn", 3));
        assertEquals("After 5 wrong attempts", ((TextView) retry.getChildAt(1)).getText().toString());

        settings.getView().findViewWithTag("irp").performClick();
        idle();
        assertTrue(current() instanceof IntruderPhotosFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        ((IntruderSettingsFragment) current()).getView().findViewWithTag("gb").performClick();
        idle();
        // The default passed is true, so only a stored false passes; the tap on "gb" also returns
        // to the permission screen.
        assertFalse(store().decodeBool("ir", true));
        assertTrue(current() instanceof IntruderPermissionFragment);
    }

    @Test
    public void emailRowSavesThePickedAccountAndRevokeClearsIt() {
        // With "ii" set in the remote settings store, the settings screen shows the email row
        // tagged "ire".
        MMKV.mmkvWithID(RemoteSettings.STORE_ID).encode("ii", "pool");
        grant(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        store().encode("mm", "1357");
        store().encode("ir", true);
        IntruderSettingsFragment settings = (IntruderSettingsFragment) openIntruder();
        ViewGroup email = settings.getView().findViewWithTag("ire");
        // Two children while no account is saved, three once one is, and two again after revoking.
        assertEquals(2, email.getChildCount());

        email.performClick();
        idle();
        // The dialog's positive button starts an account chooser for a result. The reply carries a
        // name under KEY_ACCOUNT_NAME, which is saved under "ea".
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
        idle();
        assertEquals("owner@example.com", AppSettings.getString("ea", null));
        assertEquals(3, email.getChildCount());

        email.findViewWithTag("irr").performClick();
        idle();
        // Revoking asks for confirmation, and only after the positive button is "ea" cleared.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(AppSettings.getString("ea", null));
        assertEquals(2, email.getChildCount());
    }

    @Test
    public void photoGridListsNewestFirstOpensThePagerSelectsAndDeletes() throws Exception {
        File[] files = makePhotos();
        IntruderPhotosFragment photos = openPhotos();
        ArrayList<PhotoViewHolder> rows = rows(photos);
        assertEquals(3, rows.size());
        // Newest first: files[2], files[1], files[0], named 1700000120000, 1700000060000 and
        // 1700000000000.
        assertEquals(Arrays.asList(files[2].getAbsolutePath(), files[1].getAbsolutePath(), files[0].getAbsolutePath()),
                photos.getPhotoAdapter().paths);
        // The first row's label is its name's milliseconds, 1700000120000, formatted with date,
        // time and year.
        String newest = DateUtils.formatDateTime(activity, 1700000120000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
        assertEquals(newest, rows.get(0).dateText.getText().toString());
        awaitPicasso(() -> rows.stream().allMatch(row -> pictureWidth(row.thumbnail) > 0));
        for (PhotoViewHolder row : rows)
            assertTrue("each row draws its photo", pictureWidth(row.thumbnail) > 0);

        // Tapping the second row opens the pager at item 1, the same position as in the grid.
        rows.get(1).itemView.performClick();
        idle();
        IntruderPhotoListFragment pager = (IntruderPhotoListFragment) current();
        assertEquals(1, pager.photoList.getCurrentItem());
        // The pager's first child is a RecyclerView holding its pages, so the page at position 1
        // is reached through it.
        ImageView page = ((FilePhotoViewHolder) ((RecyclerView) pager.photoList.getChildAt(0))
                .findViewHolderForAdapterPosition(1)).thumbnail;
        awaitPicasso(() -> pictureWidth(page) > 0);
        assertTrue("the page draws its photo", pictureWidth(page) > 0);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        photos = (IntruderPhotosFragment) current();
        // A long press starts selection mode with that row selected. selectedFlags runs parallel
        // to paths, and the other rows then show their check boxes.
        rows(photos).get(0).itemView.performLongClick();
        idle();
        assertEquals(Arrays.asList(true, false, false), photos.selectedFlags);
        assertEquals(View.VISIBLE, rows(photos).get(2).checkBox.getVisibility());
        // Menu items are addressed by string resource id: R.string.ama selects all and
        // R.string.amn clears. A plain tap in selection mode toggles one row and does not open the
        // pager.
        photos.selectionMode.getMenu().performIdentifierAction(R.string.ama, 0);
        assertEquals(Arrays.asList(true, true, true), photos.selectedFlags);
        photos.selectionMode.getMenu().performIdentifierAction(R.string.amn, 0);
        assertEquals(Arrays.asList(false, false, false), photos.selectedFlags);
        rows(photos).get(1).itemView.performClick();
        assertEquals(Arrays.asList(false, true, false), photos.selectedFlags);

        // from API 30 the selected files go to the system delete request; once it deleted them
        photos.selectionMode.getMenu().performIdentifierAction(R.string.amd, 0);
        // Only the selected path, files[1], goes to the media scanner. The file is then deleted
        // here and RESULT_OK is delivered for request code 30, as the system would after deleting.
        assertEquals(java.util.Collections.singleton(files[1].getAbsolutePath()),
                ShadowMediaScannerConnection.getSavedPaths());
        files[1].delete();
        photos.onActivityResult(30, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList(files[2].getAbsolutePath(), files[0].getAbsolutePath()),
                photos.getPhotoAdapter().paths);
        // The deleted path leaves the list and selection mode ends.
        assertNull(photos.selectionMode);
    }

    @Test
    public void belowApi30TheConfirmDialogDeletesOnlyTheSelectedFilesKeepingFlagsAligned() throws Exception {
        File[] files = makePhotos();
        IntruderPhotosFragment photos = openPhotos();
        rows(photos).get(0).itemView.performLongClick();
        rows(photos).get(2).itemView.performClick();
        idle();
        // SDK_INT is set to 29 only around the delete action, so the confirm dialog path runs;
        // finally sets it back to 35 even if the action throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            photos.selectionMode.getMenu().performIdentifierAction(R.string.amd, 0);
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // Rows 0 and 2 were selected, which are files[2] and files[0] in newest-first order.
        // Confirming deletes exactly those and leaves files[1] as the only path.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[2].exists());
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertEquals(Arrays.asList(files[1].getAbsolutePath()), photos.getPhotoAdapter().paths);
        assertNull(photos.selectionMode);
    }

    @Test
    public void broadcastOfANewPhotoAddsItAtTheTopOfTheGridAndThePager() throws Exception {
        File[] files = makePhotos();
        IntruderPhotosFragment photos = openPhotos();
        // Its name, 1700000999000, is later than all three, and the broadcast puts it at position
        // 0, making 4 items.
        File added = new File(files[0].getParentFile(), "1700000999000.jpg");
        added.createNewFile();
        // Both the grid and the pager take new paths from ACTION_PHOTO_ADDED on the local
        // broadcast manager, with the path in EXTRA_PATH.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(InterstitialOrPhotoListener.ACTION_PHOTO_ADDED).putExtra(InterstitialOrPhotoListener.EXTRA_PATH, added.getAbsolutePath()));
        idle();
        assertEquals(added.getAbsolutePath(), photos.getPhotoAdapter().paths.get(0));
        assertEquals(4, photos.getPhotoAdapter().getItemCount());
        assertEquals(DateUtils.formatDateTime(activity, 1700000999000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR),
                rows(photos).get(0).dateText.getText().toString());

        rows(photos).get(0).itemView.performClick();
        idle();
        IntruderPhotoListFragment pager = (IntruderPhotoListFragment) current();
        // No file is made for this name, yet the pager lists it first and grows from 4 to 5 items.
        String later = new File(files[0].getParentFile(), "1700001999000.jpg").getAbsolutePath();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(InterstitialOrPhotoListener.ACTION_PHOTO_ADDED).putExtra(InterstitialOrPhotoListener.EXTRA_PATH, later));
        idle();
        assertEquals(later, ((ListPhotoAdapter) pager.photoList.getAdapter()).paths.get(0));
        assertEquals(5, pager.photoList.getAdapter().getItemCount());
    }

    @Test
    public void notifierPostsTheIrNotificationWhoseTapOpensIntruderActivityOnThePager() throws Exception {
        File[] files = makePhotos();
        IntruderNotifier notifier = new IntruderNotifier(app, files[2].getAbsolutePath());
        // Picasso holds its targets weakly, so the notifier is also kept in IntruderUtils.target
        // while the decode runs; its delivery posts notification id 1.
        IntruderUtils.target = notifier;
        Picasso.get().load(files[2]).into(notifier);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        awaitPicasso(() -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        // The notification uses channel "ir", the newest file's 16-wide bitmap as its large icon,
        // and that file's time, 1700000120000, as when.
        assertEquals("ir", notification.getChannelId());
        assertEquals(16, shadowOf(notification.getLargeIcon()).getBitmap().getWidth());
        assertEquals(1700000120000L, notification.when);
        // The tap intent is read from the PendingIntent's shadow and must target IntruderActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IntruderActivity.class.getName(), tap.getComponent().getClassName());

        // Launching with that intent shows the pager over all three photos.
        ActivityController<IntruderActivity> controller = Robolectric.buildActivity(IntruderActivity.class, tap).setup();
        idle();
        IntruderPhotoListFragment pager = (IntruderPhotoListFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.fragments);
        assertEquals(3, pager.photoList.getAdapter().getItemCount());
        pager.photoList.setCurrentItem(2, false);
        // Delivering the same intent again moves the pager from item 2 back to item 0.
        controller.newIntent(tap);
        idle();
        assertEquals(0, pager.photoList.getCurrentItem());
    }
}
