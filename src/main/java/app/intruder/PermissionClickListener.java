/*
 * Handles taps on both IntruderPermissionFragment buttons: mode 0 is the enable button, and any
 * other mode opens IntruderPhotosFragment. Enabling sets the "ir" flag. It then moves on to the
 * rationale dialog or the settings screen, or requests notification permissions with code 1 for
 * the fragment to handle.
 */
package app.intruder;

import android.os.Build;
import android.view.View;

import com.tencent.mmkv.MMKV;

import prefs.AppSettings;
import workmodel.FragmentHelper;
import raldezo.core.LockerApp;
import raldezo.intruder.IntruderUtils;
import util.ReflectUtils;

public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final IntruderPermissionFragment owner;

    public PermissionClickListener(IntruderPermissionFragment intruderPermissionFragment, int i) {
        this.mode = i;
        this.owner = intruderPermissionFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        IntruderPermissionFragment f = this.owner;
        switch (mode) {
            case 0:
                int i = IntruderPermissionFragment.DEFAULT_FLAGS;
                if (!AppSettings.partialInstall) {
                    // Skipped on a partial install. The "gb" row in IntruderSettingsFragment
                    // clears the same flag.
                    MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("ir", true);
                }
                // Needs every capture permission. From Android 13 it also needs the notification
                // permissions, unless the locker is already active. Example: on Android 12 with
                // capture granted and the locker inactive, the rationale dialog appears.
                if (ReflectUtils.hasPermission(view.getContext(), IntruderUtils.getCapturePermissions()) &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ReflectUtils.hasPermission(view.getContext(), IntruderUtils.getNotificationPermissions()) || LockerApp.isLockerActive(view.getContext()))) {
                    if (!LockerApp.isLockerActive(view.getContext())) {
                        f.showPermissionRationale();
                        return;
                    } else {
                        f.showSettings();
                        return;
                    }
                }

                // Any missing permission lands here. Code 1 sends the answer to
                // IntruderPermissionFragment.onRequestPermissionsResult.
                f.requestPermissions(IntruderUtils.getNotificationPermissions(), 1);
                return;
            default:
                int i2 = IntruderPermissionFragment.DEFAULT_FLAGS;
                new FragmentHelper(f.requireActivity()).show(new IntruderPhotosFragment());
                return;
        }
    }
}
