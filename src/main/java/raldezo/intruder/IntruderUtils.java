package raldezo.intruder;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mmkv.MMKV;

import app.intruder.IntruderPermissionFragment;
import app.intruder.IntruderSettingsFragment;
import raldezo.core.LockerApp;
import util.ReflectUtils;
import workmodel.FragmentHelper;

/**
 * Permissions and state of the intruder photo feature.
 */
public final class IntruderUtils {

    /**
     * Strong reference to the pending Picasso target of a new photo (an IntruderNotifier), which
     * Picasso itself holds only weakly. Cleared once the load ends.
     */
    public static Object target;

    private IntruderUtils() {
    }

    /**
     * The permissions needed to take the photo: the camera, and below API 30 the shared storage
     * the photo is written to.
     */
    public static String[] getCapturePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * The capture permissions plus, from API 33, the permission to post the new-photo
     * notification.
     */
    public static String[] getNotificationPermissions() {
        String[] capture = getCapturePermissions();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return capture;
        }
        String[] all = new String[capture.length + 1];
        System.arraycopy(capture, 0, all, 0, capture.length);
        all[capture.length] = Manifest.permission.POST_NOTIFICATIONS;
        return all;
    }

    /**
     * On when the user turned the feature on ("ir"), the capture permissions are held and a lock
     * code is set.
     */
    public static boolean isIntruderCaptureEnabled(Context context) {
        return MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").decodeBool("ir", false)
                && ReflectUtils.hasPermission(context, getCapturePermissions())
                && LockerApp.isLockerActive(context);
    }

    /**
     * Opens the settings when the feature is on, otherwise the permission screen.
     */
    public static void showIntruderFragment(FragmentActivity activity) {
        new FragmentHelper(activity).show(isIntruderCaptureEnabled(activity)
                ? new IntruderSettingsFragment() : new IntruderPermissionFragment());
    }

    public static void resetTarget() {
        target = null;
    }
}
